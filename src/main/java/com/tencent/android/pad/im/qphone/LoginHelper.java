/*
 * Writes the LoginManager's uin and password hash to the preferences that LoginManager reads when
 * it is built. It also reports whether the auto flag has been set.
 */
package com.tencent.android.pad.im.qphone;

import android.app.Application;
import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Whether the phone service may sign in on its own: after a successful login the account (uin and
 * password hash) is kept, and from then on the service signs it in without the login screen.
 */
@Singleton
public class LoginHelper {

	@Inject
	Application context;

	@Inject
	LoginManager loginManager;

	public void onLoginSuccess() {
		// All three values go in one edit and commit, so the auto flag is written together with
		// the account it belongs to.
		context.getSharedPreferences(LoginManager.PREFS, Context.MODE_PRIVATE).edit()
				.putString("uin", loginManager.getUin())
				.putString("pwd", loginManager.getPass_md5_3()).putBoolean("auto", true).commit();
	}

	public boolean isAutoLoginAllowed() {
		// Defaults to false, so automatic login stays off until a login has succeeded and been
		// stored.
		return context.getSharedPreferences(LoginManager.PREFS, Context.MODE_PRIVATE).getBoolean("auto", false);
	}
}
