/*
 * Reacts to the sign-in outcome for PreContactsActivity. Success tells its qqService of the login
 * and opens the chat; failure shows a toast and finishes the screen.
 */
package com.tencent.android.pad.im.contacts;

import android.widget.Toast;

import com.tencent.android.pad.paranoid.IParanoidCallBack;

/**
 * The session of the sync account is open: the service starts on it and the chat opens.
 */
class ServiceLoginCallback extends IParanoidCallBack {

	private final PreContactsActivity activity;

	ServiceLoginCallback(PreContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callOnEnd(Object[] results) {
		activity.qqService.onQQLogin();
		activity.openChatFrame(true);
	}

	@Override
	public void callOnError(Object[] error) {
		// Shows error[1] when present, matching the { code, message } arrays used elsewhere, and a
		// fixed text otherwise.
		Toast.makeText(activity, error != null && error.length > 1 ? String.valueOf(error[1]) : "登录失败",
				Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
