/*
 * Completes the no-verification friend add started by SendFriendAddClickListener, which builds
 * this callback with its own message, dialog, buttons and context. On success it switches the
 * dialog to its success state, re-enables the button the listener disabled, and records the
 * stranger in the local friend list. On failure it only shows a long toast.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.service.BuddyAddMessage;

class AddFriendCallback extends TaskRunner.AsyncCallback<Void, Void> {
	final SendFriendAddClickListener outer;

	private final BuddyAddMessage message;

	private final AlertDialog dialog;

	private final Button button;

	private final Button closeButton;

	private final Context context;

	AddFriendCallback(SendFriendAddClickListener sendFriendAddClickListener, BuddyAddMessage message, AlertDialog dialog, Button button, Button closeButton, Context context) {
		this.outer = sendFriendAddClickListener;
		this.message = message;
		this.dialog = dialog;
		this.button = button;
		this.closeButton = closeButton;
		this.context = context;
	}

	@Override
	public void onSuccess(AsyncResult<Void> result) {
		BuddyAddDialogHelper.setupSuccessDialog(message, dialog, button, closeButton);
		// The click listener disabled this button just after sending the request, and this is
		// where it becomes usable again.
		button.setEnabled(true);
		// The local list is updated only when ImManager has a friends object. An ImException from
		// that update is caught and dropped, and the success dialog stays as already shown.
		try {
			//假设一定能添加成功
			if (ImManager.getFriendsBo() != null) {
				ImManager.getFriendsBo().addFriend(message.getStranger());
			}				
		} catch (ImException e) {
		}
	}

	@Override
	public void onFailure(AsyncResult<Throwable> error) {
		Toast.makeText(context, "加为好友失败", Toast.LENGTH_LONG).show();
	}
}
