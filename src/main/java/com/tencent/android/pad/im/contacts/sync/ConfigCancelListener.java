/*
 * Turns a cancel of the dialog, such as from the back key, into a call to the activity's close.
 */
package com.tencent.android.pad.im.contacts.sync;

import android.content.DialogInterface;

/**
 * The choice was cancelled: the settings screen closes unchanged.
 */
class ConfigCancelListener implements DialogInterface.OnCancelListener {

	private final SyncConfigActivity activity;

	ConfigCancelListener(SyncConfigActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.close();
	}
}
