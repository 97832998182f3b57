/*
 * Makes the PT login with the entered picture code and the session built from the code picture's
 * cookies. Cancelling ends the login as failed.
 */
package com.tencent.android.pad.im.contacts.sync;

import android.util.Pair;

import com.tencent.android.pad.im.contacts.LoginHelper;
import com.tencent.android.pad.im.utils.VerifyDialogs;

/**
 * The picture code the login asked for: with it the PT login is made; without it the login ends.
 */
class VcodeInputCallBack implements VerifyDialogs.VerifyCodeCallback {

	private final QuickPTLoginActivity activity;

	VcodeInputCallBack(QuickPTLoginActivity activity) {
		this.activity = activity;
	}

	public void onCodeEntered(String verifyCode, Pair<String, String>[] cookies) {
		activity.showProgressDialog();
		// DefaultVcodeCallBack.verifySession turns the cookies that came with the picture into the
		// session passed with the code.
		LoginHelper.doPTLogin(verifyCode, DefaultVcodeCallBack.verifySession(cookies), "1",
				activity.new LoginResultCallBack(), true);
	}

	public void onCancel() {
		activity.finishWithResult(false);
	}
}
