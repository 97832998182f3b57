/*
 * File button click acts as a toggle while online: a showing file dialog is dismissed, otherwise
 * the FileMessageManager task queue goes to ChatFrameActivity.sendFiles; offline, the click does
 * nothing.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.filetransfer.FileMessageManager;

class ChatFileButtonListener implements View.OnClickListener {
	final ChatFrameActivity	activity;

	ChatFileButtonListener(ChatFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isOnline()) {
			if (activity.fileDialog != null && activity.fileDialog.isShowing())
				activity.fileDialog.dismiss();
			else {
				ChatFrameActivity.sendFiles(activity, FileMessageManager.getInstance()
						.getTaskQueue());
			}
		}
	}
}
