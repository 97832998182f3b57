/*
 * Click handler for the top button. It records an add2u event, restarts the refresh toast,
 * disables the top button, and asks ZoneService to load older feeds into QZoneWidget.feedList,
 * reporting to the widget's refreshCallback.
 */
package com.tencent.android.pad.appselector;

import android.view.View;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.qzone.ZoneService;

class QZoneRefreshClickListener implements View.OnClickListener {
	final QZoneWidget zoneWidget;
	QZoneRefreshClickListener(QZoneWidget arg0){
		zoneWidget=arg0;
	}

	@Override
    public void onClick(View v) {
		zoneWidget.add2u((short)67);
		zoneWidget.refreshToast
				.cancel();
		zoneWidget.refreshToast
				.show();
		// The button stays disabled until QZoneRefreshCallback re-enables it on success or
		// failure.
		zoneWidget.topButton.setClickable(false);
		zoneWidget.topButton.setEnabled(false);
		zoneWidget.topButton.setFocusable(false);
		ZoneService.loadOlder(
				ImManager.getMyInfo(),
				zoneWidget.refreshCallback,
				QZoneWidget.feedList);
		
    }
}
