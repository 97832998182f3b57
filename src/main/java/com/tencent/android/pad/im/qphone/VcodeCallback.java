package com.tencent.android.pad.im.qphone;

import android.util.Pair;

import com.tencent.android.pad.im.utils.VerifyDialogs;

/**
 * The picture code the phone login asked for: with it the PT login goes on; either way the login
 * screen closes.
 */
class VcodeCallback implements VerifyDialogs.VerifyCodeCallback {

	private final QPhoneLoginActivity activity;

	VcodeCallback(QPhoneLoginActivity activity) {
		this.activity = activity;
	}

	public void onCodeEntered(String verifyCode, Pair<String, String>[] cookies) {
		// Stays empty when no cookie is named verifysession. The name match ignores case, and the
		// last match wins.
		String session = "";
		if (cookies != null) {
			for (Pair<String, String> cookie : cookies) {
				if ("verifysession".equalsIgnoreCase(cookie.first)) {
					session = cookie.second;
				}
			}
		}
		// Passes the code and session to the service's loginWithPassword with type "1". The
		// activity finishes right away, without waiting for the result.
		activity.service.loginWithPassword(verifyCode, "1", session);
		activity.finish();
	}

	public void onCancel() {
		activity.finish();
	}
}
