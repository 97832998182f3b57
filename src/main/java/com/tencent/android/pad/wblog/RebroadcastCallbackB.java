/*
 * Closes the rebroadcast activity when its request completes, passing true on success and false on
 * failure. On failure it first shows a long toast built on the application instance rather than on
 * the activity.
 */
package com.tencent.android.pad.wblog;

import android.widget.Toast;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

class RebroadcastCallbackB extends AsyncCallback<Void, Void> {
    private final WblogRebroadcastActivity activity;

    RebroadcastCallbackB(WblogRebroadcastActivity act) {
        activity = act;
    }

    @Override
    public void onSuccess(AsyncResult<Void> result) {
        activity.finishWithResult(true);
    }

    @Override
    public void onFailure(AsyncResult<Throwable> result) {
        // The toast is shown before the activity finishes.
        Toast.makeText(BaseDesktopApplication.instance, "发表微博失败", Toast.LENGTH_LONG).show();
        activity.finishWithResult(false);
    }
}
