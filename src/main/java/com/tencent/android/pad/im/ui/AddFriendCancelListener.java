/*
 * Dialog button listener that dismisses whichever dialog reports the click, whatever the button
 * index.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class AddFriendCancelListener implements DialogInterface.OnClickListener {
	final AddFriendActivity activity;

	AddFriendCancelListener(AddFriendActivity addFriendActivity) {
		activity = addFriendActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
