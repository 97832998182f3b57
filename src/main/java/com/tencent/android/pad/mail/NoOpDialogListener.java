/*
 * Dialog button handler that keeps a reference to the mail-viewing activity but takes no action
 * when its button is pressed.
 */
package com.tencent.android.pad.mail;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener{

	final QQMailViewContentActivity activity;

	NoOpDialogListener(QQMailViewContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
