/*
 * Handles a tap in the buddy state choice dialog. The tapped index is stored as the state sync
 * flag, ContactsService is started or stopped to match it, and then the dialog and the settings
 * screen close.
 */
package com.tencent.android.pad.im.contacts.sync;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.android.pad.im.contacts.ContactsService;
import com.tencent.android.pad.im.contacts.account.AccountHelper;

/**
 * How the buddies' online states are synced (real time, hourly, not): the choice is kept, and
 * ContactsService, which keeps the account signed in for them, is started or stopped.
 */
class FriendStateChoiceListener implements DialogInterface.OnClickListener {

	private final SyncConfigActivity activity;

	FriendStateChoiceListener(SyncConfigActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		AccountHelper.setStateSyncFlag(activity, which);
		Intent service = new Intent(activity, ContactsService.class);
		// The flag was stored just above, so isSyncEnabled already reflects this choice. Starting
		// a running service or stopping a stopped one changes nothing.
		if (AccountHelper.isSyncEnabled(activity)) {
			activity.startService(service);
		} else {
			activity.stopService(service);
		}
		dialog.dismiss();
		activity.close();
	}
}
