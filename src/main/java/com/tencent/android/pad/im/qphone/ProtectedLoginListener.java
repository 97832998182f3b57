/*
 * Reads the re-entered password and rejects a blank one with a toast. Otherwise it signs in the
 * stored uin with that password through the activity.
 */
package com.tencent.android.pad.im.qphone;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The account is protected: the password is asked again, and the login goes on with it.
 */
class ProtectedLoginListener implements View.OnClickListener {

	private final QPhoneLoginActivity activity;

	private final EditText password;

	ProtectedLoginListener(QPhoneLoginActivity activity, EditText password) {
		this.activity = activity;
		this.password = password;
	}

	public void onClick(View v) {
		String pwd = password.getText().toString();
		// A whitespace-only password counts as empty, but the untrimmed text is what gets sent.
		if (pwd.trim().length() == 0) {
			Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.hideSoftKeyboard();
		// The uin comes from loginManager rather than from a field.
		activity.loginAndFinish(activity.loginManager.getUin(), pwd);
	}
}
