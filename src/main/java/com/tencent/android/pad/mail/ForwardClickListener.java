/*
 * Click handler that asks the given mail-viewing activity to show its reply-type dialog whenever
 * the bound view is clicked.
 */
package com.tencent.android.pad.mail;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {

	final QQMailViewContentActivity activity;

	ForwardClickListener(QQMailViewContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.showReplyTypeDialog();
	}
}
