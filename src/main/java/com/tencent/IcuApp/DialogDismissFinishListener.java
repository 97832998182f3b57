/*
 * Finishes the given VideoDialogActivity whenever the dialog it listens to is dismissed, however
 * the dismissal happens.
 */
package com.tencent.IcuApp;

import android.content.DialogInterface;

class DialogDismissFinishListener implements DialogInterface.OnDismissListener {

	final VideoDialogActivity activity;

	DialogDismissFinishListener(VideoDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
	
}
