/*
 * VcodeHelper.openSession calls startPolling, onQQLogin or onLoginError only from a task passed to
 * TaskRunner.post, never directly from its background task.
 */
package com.tencent.android.pad.im.qphone;

import android.content.Context;

/**
 * What the phone login (VcodeHelper) reports to: QPhoneService.
 */
public interface ServiceCallback {

	/** the session is open: the polling starts */
	void startPolling();

	/** signed in */
	void onQQLogin();

	void onQQLogout();

	/** error 4 leaves the login state as it is; any other error is a failed login */
	void onLoginError(int error, String msg);

	void quit();

	Context getContext();
}
