/*
 * Dialog button handler that deletes the activity's current mail through MailFacade, passing the
 * activity's DeleteMailCallback to receive the result.
 */
package com.tencent.android.pad.mail;

import android.content.DialogInterface;

class ResendClickListener implements DialogInterface.OnClickListener {

	final QQMailViewContentActivity activity;

	ResendClickListener(QQMailViewContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Object[] params = {this.activity.mail};
		MailFacade.deleteMail(this.activity, this.activity.userInfo, this.activity.new DeleteMailCallback(), params);
	}
}
