/*
 * Async callback that, once the detail load succeeds, asks the activity to show details from the
 * StrangerInfoExt held since construction.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.service.StrangerInfoExt;

class BuddyDetailTask extends TaskRunner.AsyncCallback<BaseQQInfo, Void> {
	final BuddyAddDetailActivity activity;

	private final StrangerInfoExt ext;

	BuddyDetailTask(BuddyAddDetailActivity activity, StrangerInfoExt ext) {
		this.activity = activity;
		this.ext = ext;
	}

	/**
	 * The BaseQQInfo in result is not read here, and the display is built from ext.
	 */
	@Override
	public void onSuccess(final AsyncResult<BaseQQInfo> result) {
		activity.showDetails(ext);
	}
}
