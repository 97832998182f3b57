/*
 * Passes the login outcome to AuthenticatorActivity. On success the three returned keys are copied
 * into its loginKeys before the result is reported; on error only false is reported.
 */
package com.tencent.android.pad.im.contacts.sync;

import com.tencent.android.pad.paranoid.IParanoidCallBack;

/**
 * The sign-in of the stored account: its keys are the result of the authentication.
 */
class AutoLoginCallback extends IParanoidCallBack {

	private final AuthenticatorActivity activity;

	AutoLoginCallback(AuthenticatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callOnEnd(Object[] keys) {
		// The keys are copied before onAuthenticationResult, so the activity already has them when
		// it handles the success.
		activity.loginKeys = new String[] { (String) keys[0], (String) keys[1], (String) keys[2] };
		activity.onAuthenticationResult(true);
	}

	@Override
	public void callOnError(Object[] error) {
		activity.onAuthenticationResult(false);
	}
}
