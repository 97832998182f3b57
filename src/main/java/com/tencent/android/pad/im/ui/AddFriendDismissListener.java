/*
 * Dismisses the dialog passed to onClick for any button index, the same as
 * AddFriendCancelListener, and keeps only an activity reference.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class AddFriendDismissListener implements DialogInterface.OnClickListener {
	final AddFriendActivity activity;

	AddFriendDismissListener(AddFriendActivity addFriendActivity) {
		activity = addFriendActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
