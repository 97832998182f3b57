/*
 * Closes the WblogInputActivity once an add request completes. Success finishes it with a positive
 * result; failure shows a long toast and finishes it with a negative result.
 */
package com.tencent.android.pad.wblog;

import android.widget.Toast;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

class WblogInputCallback extends TaskRunner.AsyncCallback<Void, Void> {
	private final WblogInputActivity activity;
	
	WblogInputCallback(WblogInputActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(AsyncResult<Void> result) {
		activity.finishWithResult(true);
	}
	
	@Override
	public void onFailure(AsyncResult<Throwable> result) {
		super.onFailure(result);
		Toast.makeText(BaseDesktopApplication.instance, "发表微博失败", Toast.LENGTH_LONG).show();
		activity.finishWithResult(false);
	}
}
