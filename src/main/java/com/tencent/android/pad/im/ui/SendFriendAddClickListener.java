/*
 * Click handler for adding a stranger without verification. It builds an AddFriendCallback
 * carrying its message, dialog, buttons and context, hands it to BuddyAddFacade.addWithoutVerify,
 * and then disables the button. The callback later updates the dialog and re-enables the button on
 * success, or shows a toast on failure.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.service.BuddyAddMessage;
import com.tencent.qplus.task.TaskRunner;

class SendFriendAddClickListener implements View.OnClickListener {
	private final BuddyAddMessage message;

	private final Button button;

	private final AlertDialog dialog;

	private final Button closeButton;

	private final Context context;

	SendFriendAddClickListener(final BuddyAddMessage message, final Button button, final AlertDialog dialog, final Button closeButton, final Context context) {
		this.message = message;
		this.button = button;
		this.dialog = dialog;
		this.closeButton = closeButton;
		this.context = context;
	}

	@Override
	public void onClick(final View v) {
		final StrangerInfo info = message.getStranger();
		final TaskRunner.AsyncCallback<Void, Void> cb = new AddFriendCallback(this, message, dialog, button, closeButton, context);
		BuddyAddFacade.addWithoutVerify(info, cb);
		// The button stays disabled until AddFriendCallback.onSuccess re-enables it, so further
		// clicks in the meantime send nothing.
		button.setEnabled(false);
	}
}
