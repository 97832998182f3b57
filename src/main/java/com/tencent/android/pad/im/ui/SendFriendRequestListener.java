/*
 * Dialog button listener that sends a friend request needing verification. It hides the keyboard,
 * relabels and disables the pressed button, and sends the typed text through
 * BuddyAddFacade.addNeedVerify with a SendRequestTask. It then passes false to
 * DialogUtils.setDialogShowing for the dialog.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.im.StrangerInfo;

class SendFriendRequestListener implements DialogInterface.OnClickListener {
	final AddFriendActivity activity;

	private final EditText messageInput;

	private final StrangerInfo info;

	private final View anchorView;

	SendFriendRequestListener(AddFriendActivity activity, final EditText messageInput, final StrangerInfo info, final View anchorView) {
		this.activity = activity;
		this.messageInput = messageInput;
		this.info = info;
		this.anchorView = anchorView;
	}

	@Override
	public void onClick(final DialogInterface requestDialog, final int which) {
		DialogUtils.hideSoftInput(activity, messageInput);

		// Because which is the index of the pressed button, the clicked button is the one
		// relabelled. requestDialog must be an AlertDialog, or this cast throws
		// ClassCastException.
		final Button button = ((AlertDialog) requestDialog).getButton(which);
		button.setText("正在发送请求");
		button.setEnabled(false);
		final String message = messageInput.getText().toString();
		Logger.d("AddFriendActivity", "request message=" + message);
		// The request is sent with whatever text was typed, which may be empty. SendRequestTask
		// receives the dialog and the anchor view so it can report the outcome.
		BuddyAddFacade.addNeedVerify(info, activity.new SendRequestTask(info, (AlertDialog) requestDialog, anchorView), message);

		DialogUtils.setDialogShowing(requestDialog, false);
	}
}
