/*
 * Dialog button handler whose click only cancels the dialog it belongs to, leaving the chat screen
 * as it is.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class ChatDialogCancelListener implements DialogInterface.OnClickListener {
	final ChatFrameActivity	activity;

	ChatDialogCancelListener(ChatFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
