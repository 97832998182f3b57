/*
 * Confirm-button listener for the empty-subject dialog: it sends the reply with the same parameter
 * layout as ReplySendClickListener, reading every field through the owner's activity.
 */
package com.tencent.android.pad.mail;

import android.content.DialogInterface;

class ReplySendConfirmListener implements android.content.DialogInterface.OnClickListener{

	final ReplySendClickListener owner;

	ReplySendConfirmListener(ReplySendClickListener listener) {
		this.owner = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An empty body is replaced by a single space before the parameters are read, so the
		// content sent is never empty.
		if (null == owner.activity.contentEdit.getText().toString() || "".equals(owner.activity.contentEdit.getText().toString())) {			
			owner.activity.contentEdit.setText(" ");
		}			
		Object[] params = new Object[]{owner.activity.replyType, owner.activity.receiverEdit.getText(),
				owner.activity.copyReceiverEdit.getText(), owner.activity.titleEdit.getText(), owner.activity.contentEdit.getText(), owner.activity.mail};
		MailFacade.replyMail(owner.activity, owner.activity.userInfo, owner.activity.new SendMailCallback(), params);
	}
    
}
