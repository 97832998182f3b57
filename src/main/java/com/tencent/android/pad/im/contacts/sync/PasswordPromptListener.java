/*
 * Puts the typed password into the activity's userInfo, unhashed, and runs the login again from
 * the picture code check with a new LoginStepCallBack. Cancelling the prompt fails the login.
 */
package com.tencent.android.pad.im.contacts.sync;

import com.tencent.android.pad.im.contacts.LoginHelper;
import com.tencent.android.pad.im.utils.VerifyDialogs;

/**
 * The stored password of the sync account was refused: the password typed in its place is tried.
 */
class PasswordPromptListener implements VerifyDialogs.PasswordCallback {

	private final QuickPTLoginActivity activity;

	PasswordPromptListener(QuickPTLoginActivity activity) {
		this.activity = activity;
	}

	public void onPasswordEntered(String password) {
		activity.userInfo.setPass_not_md5(password);
		// The progress dialog is shown before the check starts, because the check may go to the
		// network.
		activity.showProgressDialog();
		LoginHelper.checkVcodeImage(activity, activity.new LoginStepCallBack(), activity.userInfo, true);
	}

	public void onCancel() {
		activity.finishWithResult(false);
	}
}
