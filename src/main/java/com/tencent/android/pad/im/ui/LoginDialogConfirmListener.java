/*
 * Dialog button handler that takes the login activity back to its login form, whichever button was
 * pressed.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class LoginDialogConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	LoginDialogConfirmListener(RequestLoginActivity requestloginactivity) {
		activity = requestloginactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		activity.showLoginForm();
	}

	final RequestLoginActivity activity;
}
