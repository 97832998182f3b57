/*
 * Callback run when stranger info loads: it retitles the session's tab with the stranger's show
 * name and, when that stranger is the current session, sets the title view to the name followed by
 * suffix.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.qplus.service.StrangerInfoExt;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

class ChatSessionTitleTask extends TaskRunner.AsyncCallback<BaseQQInfo, Void> {
	final ChatFrameActivity			activity;
	private final MessageSession	session;
	private final StrangerInfoExt	strangerInfo;
	private final String			suffix;

	ChatSessionTitleTask(ChatFrameActivity activity, MessageSession session,
			StrangerInfoExt strangerInfo, String suffix) {
		super();
		this.activity = activity;
		this.session = session;
		this.strangerInfo = strangerInfo;
		this.suffix = suffix;
	}

	@Override
	public void onSuccess(AsyncResult<BaseQQInfo> result) {
		// The bounds check skips the tab update when the session is no longer found among the
		// tabs.
		int index = activity.chatFrame.indexOfComponent(session);
		if (index >= 0 && index < activity.chatFrame.getTabCount()) {
			activity.chatFrame.setTabTitle(index, strangerInfo.getShowName());
		}
		if (activity.currentSession.uin.equals(strangerInfo.getUin())) {
			activity.titleView.setText(new StringBuilder(String.valueOf(strangerInfo.getShowName())).append(suffix)
					.toString());
		}
	}
}
