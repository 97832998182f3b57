package com.tencent.android.pad.appselector;

import android.view.View;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.c.ZoneService;

class QZoneRefreshClickListener implements View.OnClickListener {
	final QZoneWidget zoneWidget;
	QZoneRefreshClickListener(QZoneWidget arg0){
		zoneWidget=arg0;
	}

	@Override
    public void onClick(View v) {
		zoneWidget.reportAction((short)67);
		// Cancels the hint before showing it so that repeated clicks do not stack toasts.
		zoneWidget.refreshHint
				.cancel();
		zoneWidget.refreshHint
				.show();
		// The header is disabled until QZoneRefreshCallback runs, which prevents overlapping
		// refreshes.
		zoneWidget.headerView.setClickable(false);
		zoneWidget.headerView.setEnabled(false);
		zoneWidget.headerView.setFocusable(false);
		ZoneService.refreshFeeds(
				ImManager.getMyInfo(),
				zoneWidget.feedCallback,
				QZoneWidget.feeds);
		
    }
}
