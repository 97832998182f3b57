/*
 * Dialog button handler that cancels its dialog on click and does nothing else to the chat screen.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class ChatDialogDismissListener implements DialogInterface.OnClickListener {
	final ChatFrameActivity	activity;

	ChatDialogDismissListener(ChatFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
