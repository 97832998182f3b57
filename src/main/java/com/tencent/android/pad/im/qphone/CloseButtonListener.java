/*
 * Hides the soft keyboard before finishing the login activity, so the keyboard does not stay up
 * after the screen is gone.
 */
package com.tencent.android.pad.im.qphone;

import android.view.View;

/**
 * The close button of the login screen.
 */
class CloseButtonListener implements View.OnClickListener {

	private final QPhoneLoginActivity activity;

	CloseButtonListener(QPhoneLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.hideSoftKeyboard();
		activity.finish();
	}
}
