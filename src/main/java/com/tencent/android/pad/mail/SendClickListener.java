/*
 * Handles the send button. At least one of the recipient and copy-recipient fields must be
 * non-blank, and both must pass activity.checkAddresses. A blank subject then asks for
 * confirmation, continued by SendConfirmListener or SendCancelListener; otherwise the mail goes
 * straight to MailFacade.sendMail.
 */
package com.tencent.android.pad.mail;

import android.app.AlertDialog;
import android.view.View;

import com.tencent.qplus.log.Logger;

class SendClickListener implements View.OnClickListener {
    final QQMailCreateActivity activity;

    SendClickListener(QQMailCreateActivity activity) {
	this.activity = activity;
    }

    public void onClick(View iv) {

	// Runs on every click, before any check, even when nothing is sent.
	activity.add2u((short) 59);
	String sender = activity.recipientEdit.getText().toString();
	String copyrecipient = activity.copyRecipientEdit.getText().toString();
	String title = activity.titleEdit.getText().toString();

	// Blank means empty after trim, so "  " counts as missing.
	boolean isSender = (sender != null) && !"".equals(sender.trim());
	boolean isCopy = (copyrecipient != null)
		&& !"".equals(copyrecipient.trim());
	if (isSender || isCopy) {
	    // Both fields are checked even when one is empty, so sending proceeds only if
	    // checkAddresses also accepts the empty one.
	    if ((activity.checkAddresses(sender))
		    && (activity.checkAddresses(copyrecipient))) {
		if ((title == null) || "".equals(title.trim())) {
		    new AlertDialog.Builder(activity)
			    .setTitle("您的邮件没有填写主题，您确定发送吗？")
			    .setPositiveButton(
				    "确定",
				    new SendConfirmListener(this))
			    .setNegativeButton("取消", new SendCancelListener(
				    this)).create().show();
		} else {
		    // sendMail receives this positional array: recipients, copy recipients, subject, body,
		    // userInfo, with the fields passed as their Editable text.
		    Object[] obj = { activity.recipientEdit.getText(),
			    activity.copyRecipientEdit.getText(),
			    activity.titleEdit.getText(),
			    activity.contentEdit.getText(),
			    activity.userInfo };
		    MailFacade.sendMail(activity, activity.userInfo,
			    activity.new SendMailCallback(), obj);
		}
	    }
	} else {
	    Logger.d("QQMailCreateActivity", "need reciever");
	    activity.showRecipientRequired();
	}
    }
}
