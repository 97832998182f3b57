/*
 * Dialog button listener that submits a friend request with the entered text. It hides the
 * keyboard, disables and relabels the positive button, and calls BuddyAddFacade.addBuddy with a
 * VerifyAnswerCheckTask bound to the dialog and anchor view. It then writes false into the
 * dialog's mShowing field by reflection and calls dismiss.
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

import java.lang.reflect.Field;

class SendRequestAndDismissListener implements DialogInterface.OnClickListener {
	final AddFriendActivity activity;

	private final EditText input;

	private final StrangerInfo info;

	private final View anchorView;

	SendRequestAndDismissListener(AddFriendActivity activity, final EditText input, final StrangerInfo info, final View anchorView) {
		this.activity = activity;
		this.input = input;
		this.info = info;
		this.anchorView = anchorView;
	}

	@Override
	public void onClick(final DialogInterface messageEntryDialog, final int which) {
		DialogUtils.hideSoftInput(activity, input);

		// The positive button is disabled and relabelled here, whichever button was actually pressed.
		final Button button = ((AlertDialog) messageEntryDialog).getButton(AlertDialog.BUTTON_POSITIVE);
		button.setText("正在发送请求");
		button.setEnabled(false);
		final String message = input.getText().toString();
		final AddFriendActivity.VerifyAnswerCheckTask task = activity.new VerifyAnswerCheckTask(info, (AlertDialog) messageEntryDialog, anchorView);
		// The same task object fills two argument slots of addBuddy.
		BuddyAddFacade.addBuddy(info, task, message, task);
		Logger.d("AddFriendActivity", "request message=" + message);

		/* dirty hack */
		try {
			// Only the direct superclass of the dialog's runtime class is searched. If the field
			// is missing, the exception is swallowed and dismiss is not called, though the request
			// has already been sent.
			final Field f = messageEntryDialog.getClass().getSuperclass().getDeclaredField("mShowing");
			f.setAccessible(true);
			f.set(messageEntryDialog, false);
			messageEntryDialog.dismiss();
		} catch (Exception e) {
			// ignore exceptions
		}
	}
}
