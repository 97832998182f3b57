/*
 * Dialog button handler that opens the system wireless settings screen from the login activity.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.content.Intent;

class WirelessSettingsListener implements
		android.content.DialogInterface.OnClickListener {
	WirelessSettingsListener(RequestLoginActivity requestloginactivity) {
		activity = requestloginactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
		// The new-task flag starts the settings screen in its own task rather than in the
		// activity's task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	final RequestLoginActivity activity;
}
