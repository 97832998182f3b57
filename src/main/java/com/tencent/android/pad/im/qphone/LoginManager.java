/*
 * Holds the phone service's account state, inherited from UserInfo and seeded from preferences
 * when injected. It adds a flag for the open login screen; isLoginBusy combines that flag with the
 * login state.
 */
package com.tencent.android.pad.im.qphone;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.tencent.android.pad.account.UserInfo;
import com.tencent.android.pad.account.UserStatus.LoginState;

/**
 * The account the phone service (QPhoneService) signs in, beside the desktop's own. It starts with
 * the account of its last successful login (preferences "qphone", see LoginHelper).
 */
@Singleton
public class LoginManager extends UserInfo {

	/**
	 * Preferences file shared with LoginHelper, which writes the uin, pwd and auto keys this class
	 * reads.
	 */
	static final String PREFS = "qphone";

	/** the login screen is open */
	private boolean loginActivityActive;

	@Inject
	public LoginManager(Application context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Both fall back to empty strings when nothing is stored, so a fresh install starts with
		// no account until a login succeeds.
		setUin(prefs.getString("uin", ""));
		setPass_md5_3(prefs.getString("pwd", ""));
	}

	public void setLoginActivityActive(boolean loginActivityActive) {
		this.loginActivityActive = loginActivityActive;
	}

	/**
	 * A login is running, or the login screen is open: no automatic login is started.
	 */
	public boolean isLoginBusy() {
		// Either condition is enough: an open screen blocks automatic login even while the state
		// is not DOINGLOGIN.
		return loginActivityActive || getLoginState() == LoginState.DOINGLOGIN;
	}
}
