/*
 * Dialog button handler that opens the system Wi-Fi settings from the host activity; NEW_TASK
 * starts them as a separate task, and the handler itself does not close the dialog.
 */
package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class ChatWifiSettingsListener implements DialogInterface.OnClickListener {
	final ChatFrameActivity			activity;
	private final Activity			hostActivity;

	ChatWifiSettingsListener(ChatFrameActivity activity, Activity hostActivity) {
		this.activity = activity;
		this.hostActivity = hostActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		hostActivity.startActivity(intent);
	}
}
