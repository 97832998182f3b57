/*
 * Delegates to the activity's showSoftKeyboard; it is the same as UsernameClickListener, but bound
 * to the password field.
 */
package com.tencent.android.pad.im.qphone;

import android.view.View;

/**
 * A tap on the password field brings up the keyboard.
 */
class PasswordClickListener implements View.OnClickListener {

	private final QPhoneLoginActivity activity;

	PasswordClickListener(QPhoneLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showSoftKeyboard();
	}
}
