/*
 * Handles the reply screen's send button. It reads the receiver, cc and subject fields and rejects
 * a send with no receiver at all. It then checks both address fields, and either asks for
 * confirmation when the subject is blank or calls MailFacade.replyMail directly.
 */
package com.tencent.android.pad.mail;

import android.app.AlertDialog;
import android.view.View;

import com.tencent.qplus.log.Logger;

class ReplySendClickListener implements View.OnClickListener{
		final QQMailReplyActivity activity;
		
		ReplySendClickListener(QQMailReplyActivity act) {
			this.activity = act;
		}
		
		@Override
		public void onClick(View view) {
			String receiver = activity.receiverEdit.getText().toString();
			String copyReceiver = activity.copyReceiverEdit.getText().toString();
			String title = activity.titleEdit.getText().toString();
			// At least one of receiver or cc must be non-blank; either one alone is enough.
			if ((receiver == null || "".equals(receiver.trim())) && (copyReceiver == null || "".equals(copyReceiver.trim()))) {
				Logger.d("QQMailReplyActivity", "need reciever");
				activity.showEmptyReceiverToast();
			} else if (activity.checkEmailAddresses(receiver) && activity.checkEmailAddresses(copyReceiver)) {
				if (title == null || "".equals(title.trim())) {
					new AlertDialog.Builder(activity)
					.setTitle("您的邮件没有填写主题，您确定发送吗？")
					.setPositiveButton("确定", new ReplySendConfirmListener(this))
					.setNegativeButton("取消", new ReplyCancelListener(this))
					.create()
					.show();
				} else {
					// The index order must match doReplyMail: 1 receiver, 2 cc, 3 subject, 4
					// content.
					Object[] params = new Object[]{activity.replyType, activity.receiverEdit.getText(),
							activity.copyReceiverEdit.getText(), activity.titleEdit.getText(), activity.contentEdit.getText(), activity.mail};
					MailFacade.replyMail(activity, activity.userInfo, activity.new SendMailCallback(), params);
				}
			}
		}
}
