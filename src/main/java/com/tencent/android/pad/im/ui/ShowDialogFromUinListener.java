/*
 * View click listener that calls BuddyAddDialogHelper.openChat with its dialog and the message's
 * sender uin. The uin is read from the message at click time rather than stored.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.view.View;

import com.tencent.qplus.service.BuddyAddMessage;

class ShowDialogFromUinListener implements View.OnClickListener {
	private final AlertDialog dialog;

	private final BuddyAddMessage message;

	ShowDialogFromUinListener(final AlertDialog dialog, final BuddyAddMessage message) {
		this.dialog = dialog;
		this.message = message;
	}

	@Override
	public void onClick(final View v) {
		BuddyAddDialogHelper.openChat(dialog, message.getFromUin());
	}
}
