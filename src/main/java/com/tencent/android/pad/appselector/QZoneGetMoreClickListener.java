/*
 * Click handler for the bottom button. It restarts the more toast, disables the button, and asks
 * ZoneService to load more feeds into the shared QZoneWidget.feedList, reporting to the widget's
 * refreshCallback.
 */
package com.tencent.android.pad.appselector;

import android.view.View;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.qzone.ZoneService;

class QZoneGetMoreClickListener implements View.OnClickListener {
	final QZoneWidget zoneWidget;
	QZoneGetMoreClickListener(QZoneWidget arg0){
		zoneWidget=arg0;
	}

	@Override
    public void onClick(View v) {
		// Cancelling before show restarts the toast when the button is tapped again.
		zoneWidget.moreToast
				.cancel();
		zoneWidget.moreToast
				.show();
		// The button stays disabled until something re-enables it; QZoneRefreshCallback does so in
		// both onSuccess and onFailure.
		zoneWidget.bottomButton.setClickable(false);
		zoneWidget.bottomButton.setEnabled(false);
		zoneWidget.bottomButton.setFocusable(false);
		ZoneService.loadMore(
				ImManager.getMyInfo(),
				zoneWidget.refreshCallback,
				QZoneWidget.feedList);
		
    }

}
