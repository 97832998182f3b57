/*
 * Completion callback that puts a buddy-add dialog back once a request finishes. It re-enables the
 * given button and rebuilds the dialog through BuddyAddDialogHelper, using the owning listener's
 * helper.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.widget.Button;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.service.BuddyAddMessage;

class AcceptRequestCallback extends TaskRunner.AsyncCallback<Void, Void> {
	/**
	 * Kept so the rebuild in onSuccess can reach the owning listener's helper field.
	 */
	final BuddyAddActionClickListener outer;

	private final Button button;

	private final BuddyAddMessage message;

	private final AlertDialog dialog;
	
	AcceptRequestCallback(BuddyAddActionClickListener outer, Button button,
			BuddyAddMessage message, AlertDialog dialog) {
		super();
		this.outer = outer;
		this.button = button;
		this.message = message;
		this.dialog = dialog;
	}
	
	@Override
	public void onSuccess(AsyncResult<Void> result) {
		// When the accept finishes, whatever the result, the button is enabled again and the
		// dialog is rebuilt for the same message.
		this.button.setEnabled(true);
		BuddyAddDialogHelper.setupAddDialog(this.message, this.outer.helper, this.dialog);
	}
	
}
