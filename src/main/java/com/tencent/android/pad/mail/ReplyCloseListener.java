/*
 * Closes the reply screen by finishing the QQMailReplyActivity it was built with whenever its view
 * is clicked.
 */
package com.tencent.android.pad.mail;

import android.view.View;

class ReplyCloseListener implements View.OnClickListener{
	
	final QQMailReplyActivity activity;
	
	ReplyCloseListener(QQMailReplyActivity qqMailReplyActivity) {
		this.activity = qqMailReplyActivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
