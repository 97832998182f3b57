/*
 * Confirm-button handler for a dialog: it finishes the host activity through ChatFrameActivity,
 * resets the chat input state, then cancels the dialog.
 */
package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.content.DialogInterface;

class ChatConfirmDialogListener implements DialogInterface.OnClickListener {
	final ChatFrameActivity			activity;
	private final Activity			hostActivity;

	ChatConfirmDialogListener(ChatFrameActivity activity, Activity hostActivity) {
		this.activity = activity;
		this.hostActivity = hostActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ChatFrameActivity.finishActivity(hostActivity);
		activity.resetInputState();
		dialog.cancel();
	}
}
