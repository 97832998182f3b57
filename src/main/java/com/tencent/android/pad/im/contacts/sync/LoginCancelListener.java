/*
 * Cancelling the login progress dialog ends QuickPTLoginActivity with a failed result.
 */
package com.tencent.android.pad.im.contacts.sync;

import android.content.DialogInterface;

/**
 * The progress of the login was cancelled: the login ends without success.
 */
class LoginCancelListener implements DialogInterface.OnCancelListener {

	private final QuickPTLoginActivity activity;

	LoginCancelListener(QuickPTLoginActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		// This is the same ending as cancelling the password prompt or the code prompt.
		activity.finishWithResult(false);
	}
}
