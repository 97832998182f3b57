/*
 * Runnable that opens the login activity's account dropdown when it runs.
 */
package com.tencent.android.pad.im.ui;

class LoginRefreshRunnable implements Runnable {
	LoginRefreshRunnable(RequestLoginActivity requestloginactivity) {
		activity = requestloginactivity;
	}

	@Override
	public void run() {
		activity.showAccountDropdown();
	}

	final RequestLoginActivity activity;
}
