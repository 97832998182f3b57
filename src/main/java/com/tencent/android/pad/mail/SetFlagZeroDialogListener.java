/*
 * Dialog button handler that sets the activity's replyType to 0 and then starts the reply screen
 * with that type and the current mailId.
 */
package com.tencent.android.pad.mail;

import android.content.DialogInterface;

class SetFlagZeroDialogListener implements DialogInterface.OnClickListener{

	final QQMailViewContentActivity activity;

	SetFlagZeroDialogListener(QQMailViewContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.replyType = 0;
		this.activity.startReplyActivity(this.activity.replyType,this.activity.mailId);
	}
}
