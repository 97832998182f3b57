/*
 * Handles the captcha for QuickPTLoginActivity. The entered code and the verifysession cookie go
 * to LoginHelper.doPTLogin in async mode with a new LoginResultCallBack. Cancelling finishes the
 * activity with a false result.
 */
package com.tencent.android.pad.im.contacts.sync;

import android.util.Pair;

import com.tencent.android.pad.im.contacts.LoginHelper;
import com.tencent.android.pad.im.utils.VerifyDialogs;

/**
 * The picture code shown when no other handler is given: the entered code goes on to the PT login.
 */
class DefaultVcodeCallBack implements VerifyDialogs.VerifyCodeCallback {

	private final QuickPTLoginActivity activity;

	DefaultVcodeCallBack(QuickPTLoginActivity activity) {
		this.activity = activity;
	}

	/** the picture code's session, which the captcha page sets as the cookie verifysession */
	static String verifySession(Pair<String, String>[] cookies) {
		if (cookies != null) {
			for (Pair<String, String> cookie : cookies) {
				if ("verifysession".equalsIgnoreCase(cookie.first)) {
					return cookie.second;
				}
			}
		}
		return "";
	}

	public void onCodeEntered(String verifyCode, Pair<String, String>[] cookies) {
		// The verify type is "1", and async true runs the request off the UI thread.
		LoginHelper.doPTLogin(verifyCode, verifySession(cookies), "1", activity.new LoginResultCallBack(), true);
	}

	public void onCancel() {
		activity.finishWithResult(false);
	}
}
