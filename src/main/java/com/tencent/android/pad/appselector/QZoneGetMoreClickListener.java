package com.tencent.android.pad.appselector;

import android.view.View;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.c.ZoneService;

class QZoneGetMoreClickListener implements View.OnClickListener {
	final QZoneWidget zoneWidget;
	QZoneGetMoreClickListener(QZoneWidget arg0){
		zoneWidget=arg0;
	}

	@Override
    public void onClick(View v) {
		zoneWidget.loadMoreHint
				.cancel();
		zoneWidget.loadMoreHint
				.show();
		// The footer is disabled until the callback runs, so no second page request starts while
		// one is pending.
		zoneWidget.footerView.setClickable(false);
		zoneWidget.footerView.setEnabled(false);
		zoneWidget.footerView.setFocusable(false);
		ZoneService.loadMoreFeeds(
				ImManager.getMyInfo(),
				zoneWidget.feedCallback,
				QZoneWidget.feeds);
		
    }

}
