/*
 * Dialog button handler that sets the activity's replyType to 1 and then starts the reply screen
 * with that type and the current mailId.
 */
package com.tencent.android.pad.mail;

import android.content.DialogInterface;

class SetFlagOneDialogListener implements DialogInterface.OnClickListener {

	final QQMailViewContentActivity activity;

	SetFlagOneDialogListener(QQMailViewContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.replyType = 1;
		this.activity.startReplyActivity(this.activity.replyType,
				this.activity.mailId);
	}
}
