/*
 * Handles taps on the list header by showing the shared refresh toast and disabling the header
 * until the callback re-enables it. It then requests 20 items: the home timeline (UP) when logged
 * in, otherwise the public timeline.
 */
package com.tencent.android.pad.wblog;

import android.view.View;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

class TopButtonClickListener implements View.OnClickListener {

	final WblogManager owner;
	private final AsyncCallback callback;

	TopButtonClickListener(WblogManager owner, AsyncCallback callback) {
        this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// Passes 50 here; showDetail passes 51.
		owner.widget.add2u((short) 50);
		Logger.verbose("listTop", "onClick");
		owner.refreshToast.cancel();
		owner.refreshToast.show();
		owner.topButton.setClickable(false);
		owner.topButton.setEnabled(false);
		owner.topButton.setFocusable(false);

		// Login state is read at tap time, so the same header switches timelines after a login or
		// logout.
		if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
			WblogDataFacade.homeTimeline(ImManager.getMyInfo(), 20, WblogDataFacade.WblogTimelineType.UP, callback);
		} else {
			WblogDataFacade.publicTimeline(ImManager.getMyInfo(), 0, 20, callback);
		}
	}
}
