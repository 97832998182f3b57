/*
 * Callback contract between the web sign-in and whatever follows it: login, auto-login, logout,
 * failure and quit events, plus a Context the sign-in can use.
 */
package com.tencent.android.pad.account;

import android.content.Context;

/**
 * What the web sign-in reports to: the service that holds the session (QQService, ContactsService)
 * and the login screen (LoginActivity).
 */
public interface QQServiceListener {

	/** signed in: the user's data is loaded from here on */
	void onQQLogin();

	/** the session is (again) open: polling starts; called before onQQLogin */
	void onQQAutoLogin();

	void onQQLogout();

	/** state 4 leaves the login state as it is; any other state is a failed login */
	void loginFail(int state, String messageToShow);

	void quit();

	Context getContext();
}
