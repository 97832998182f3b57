/*
 * Receives the security-question answers and passes them to ContactsService, with a new
 * PTLoginCallBack handling the outcome. Errors become a loginFail with code -1.
 */
package com.tencent.android.pad.im.contacts;

import android.content.Context;
import android.util.Pair;

import com.tencent.android.pad.im.service.MibaoInfo;
import com.tencent.android.pad.im.utils.LoginUtils;

import java.util.List;

/**
 * The security check of ContactsService's sign-in: the answer is sent on, and its result ends the
 * sign-in as the PT login's would.
 */
class MibaoCallBack implements LoginUtils.LoginListener {

	private final ContactsService service;

	MibaoCallBack(ContactsService service) {
		this.service = service;
	}

	public void onMibaoEntered(Context context, MibaoInfo mibaoInfo, List<Pair<String, String>> form) {
		// Each form gets its own PTLoginCallBack, bound to this service through the inner-class
		// creation syntax.
		service.doMibaoLogin(context, mibaoInfo, form, service.new PTLoginCallBack(), false);
	}

	public void onError(String message) {
		service.loginFail(-1, message);
	}
}
