/*
 * Takes the picture code the user typed, pulls the verifysession cookie out of the captcha
 * cookies, and hands both to ContactsService's PT login. Cancelling ends the sign-in as a failure
 * with code -1.
 */
package com.tencent.android.pad.im.contacts;

import android.util.Pair;

import com.tencent.android.pad.im.utils.VerifyDialogs;

/**
 * The picture code ContactsService's sign-in asked for: the entered code goes on to the PT login.
 */
class VcodeRefreshCallBack implements VerifyDialogs.VerifyCodeCallback {

	private final ContactsService service;

	VcodeRefreshCallBack(ContactsService service) {
		this.service = service;
	}

	public void onCodeEntered(String verifyCode, Pair<String, String>[] cookies) {
		String session = "";
		if (cookies != null) {
			for (Pair<String, String> cookie : cookies) {
				// The name is matched regardless of case. If the cookie appears more than once the
				// last one wins, and with none the session stays empty.
				if ("verifysession".equalsIgnoreCase(cookie.first)) {
					session = cookie.second;
				}
			}
		}
		service.doPTLogin(verifyCode, "1", session, null);
	}

	public void onCancel() {
		service.loginFail(-1, "登录已取消");
	}
}
