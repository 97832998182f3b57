/*
 * Passes the filled-in security form to doMibaoLogin with a new LoginResultCallBack, so the login
 * ends through the usual result path. An error fails the login with code -1 and the message as
 * given.
 */
package com.tencent.android.pad.im.contacts.sync;

import android.content.Context;
import android.util.Pair;

import com.tencent.android.pad.im.service.MibaoInfo;
import com.tencent.android.pad.im.utils.LoginUtils;

import java.util.List;

/**
 * The security check of the sync account's login: the answer is sent on, and its result ends the
 * login as the PT login's would.
 */
class MibaoListListener implements LoginUtils.LoginListener {

	private final QuickPTLoginActivity activity;

	MibaoListListener(QuickPTLoginActivity activity) {
		this.activity = activity;
	}

	public void onMibaoEntered(Context context, MibaoInfo mibaoInfo, List<Pair<String, String>> form) {
		// A fresh callback is built for each answer; the last argument is false here.
		activity.doMibaoLogin(context, mibaoInfo, form, activity.new LoginResultCallBack(), false);
	}

	public void onError(String message) {
		activity.loginFail(-1, message);
	}
}
