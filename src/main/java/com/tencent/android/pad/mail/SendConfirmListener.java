/*
 * Positive-button handler for the empty-subject dialog: it sends the mail with the same array
 * order as SendClickListener, reading the fields when the user confirms.
 */
package com.tencent.android.pad.mail;

import android.content.DialogInterface;

class SendConfirmListener implements DialogInterface.OnClickListener {
    final SendClickListener parent;

    SendConfirmListener(SendClickListener parent) {
	this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
	// An empty body is replaced by a single space before sending on this path.
	if ((parent.activity.contentEdit.getText().toString() == null)
		|| ("".equals(parent.activity.contentEdit.getText().toString())))
	    parent.activity.contentEdit.setText(" ");
	Object[] obj = { parent.activity.recipientEdit.getText(),
		parent.activity.copyRecipientEdit.getText(),
		parent.activity.titleEdit.getText(),
		parent.activity.contentEdit.getText(),
		parent.activity.userInfo };
	MailFacade.sendMail(parent.activity, parent.activity.userInfo,
		parent.activity.new SendMailCallback(), obj);
    }
}
