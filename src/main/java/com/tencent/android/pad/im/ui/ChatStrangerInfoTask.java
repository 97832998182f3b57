/*
 * Success callback that passes the StrangerInfoExt captured at construction to
 * activity.applyStrangerInfo; the AsyncResult itself is not read.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.service.StrangerInfoExt;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

class ChatStrangerInfoTask extends TaskRunner.AsyncCallback<BaseQQInfo, Void> {
	final ChatFrameActivity			activity;
	private final StrangerInfoExt	strangerInfo;

	ChatStrangerInfoTask(ChatFrameActivity activity, StrangerInfoExt strangerInfo) {
		super();
		this.activity = activity;
		this.strangerInfo = strangerInfo;
	}

	@Override
	public void onSuccess(AsyncResult<BaseQQInfo> result) {
		activity.applyStrangerInfo(strangerInfo);
	}
}
