/*
 * Click handler that asks the given mail-viewing activity to show its delete dialog whenever the
 * bound view is clicked.
 */
package com.tencent.android.pad.mail;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {

	final QQMailViewContentActivity activity;

	ReplyClickListener(QQMailViewContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.showDeleteDialog();
	}
}
