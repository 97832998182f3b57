/*
 * Cancel-button listener for the empty-subject dialog; its onClick does nothing, so pressing the
 * button only dismisses the AlertDialog.
 */
package com.tencent.android.pad.mail;

import android.content.DialogInterface;

class ReplyCancelListener implements android.content.DialogInterface.OnClickListener {

	final ReplySendClickListener owner;

	ReplyCancelListener(ReplySendClickListener listener) {
		this.owner = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

	}

}
