/*
 * Delegates to the activity's showSoftKeyboard; it is the same as PasswordClickListener, but bound
 * to the account field.
 */
package com.tencent.android.pad.im.qphone;

import android.view.View;

/**
 * A tap on the account field brings up the keyboard.
 */
class UsernameClickListener implements View.OnClickListener {

	private final QPhoneLoginActivity activity;

	UsernameClickListener(QPhoneLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showSoftKeyboard();
	}
}
