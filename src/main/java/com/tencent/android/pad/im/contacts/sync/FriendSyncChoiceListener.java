/*
 * Handles a tap in the buddy sync choice dialog. The tapped index is stored as the sync flag,
 * automatic contacts sync for the sync account is switched on or off, and an immediate sync is
 * requested before the dialog and screen close.
 */
package com.tencent.android.pad.im.contacts.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.tencent.android.pad.im.contacts.account.AccountHelper;

/**
 * Which buddies go into the contacts (all, those with a phone number, none): the choice is kept
 * and the contacts are synced anew, or no longer synced.
 */
class FriendSyncChoiceListener implements DialogInterface.OnClickListener {

	private final SyncConfigActivity activity;

	FriendSyncChoiceListener(SyncConfigActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		AccountHelper.setSyncFlag(activity, which);
		Account account = AccountHelper.getAccount(activity);
		// Without a sync account, only the flag is stored.
		if (account != null) {
			// Index 2 switches automatic sync off and requests nothing. Every other index keeps it
			// on and requests a manual sync at once; the manual extra lets that sync run whatever
			// the automatic setting is.
			ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, which != 2);
			if (which != 2) {
				Bundle extras = new Bundle();
				extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
				ContentResolver.requestSync(account, ContactsContract.AUTHORITY, extras);
			}
		}
		dialog.dismiss();
		activity.close();
	}
}
