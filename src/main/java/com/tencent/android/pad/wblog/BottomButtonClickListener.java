/*
 * Handles taps on the list footer by showing the shared "more" toast and disabling the footer,
 * then asking for 20 further home timeline items (DOWN); the callback given by the caller
 * completes the request.
 */
package com.tencent.android.pad.wblog;

import android.view.View;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

class BottomButtonClickListener implements View.OnClickListener {

	final WblogManager owner;
	private final AsyncCallback callback;

	BottomButtonClickListener(WblogManager owner, AsyncCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {

		// Cancelling before showing restarts the toast if an earlier tap left it on screen.
		owner.moreToast.cancel();
		owner.moreToast.show();
		owner.bottomButton.setClickable(false);
		owner.bottomButton.setEnabled(false);
		owner.bottomButton.setFocusable(false);

		WblogDataFacade.homeTimeline(ImManager.getMyInfo(), 20, WblogDataFacade.WblogTimelineType.DOWN, callback);
	}
}
