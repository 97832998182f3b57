/*
 * Click handler that finishes the given mail-viewing activity, closing that screen whenever the
 * bound view is clicked.
 */
package com.tencent.android.pad.mail;

import android.view.View;

class CloseClickListener implements View.OnClickListener{

	final QQMailViewContentActivity activity;

	CloseClickListener(QQMailViewContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.finish();
	}
}
