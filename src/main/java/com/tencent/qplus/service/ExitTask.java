/*
 * Stops the CommonLib timer on a background thread, then posts ProcessKillRunnable to the service
 * handler to end the process. The task result is always null.
 */
package com.tencent.qplus.service;

import android.content.Context;

import com.tencent.qplus.conn.CommonLib;
import com.tencent.qplus.task.BackgroundTask;

class ExitTask extends BackgroundTask {
    final ImManagerService service;

    ExitTask(ImManagerService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    protected Object doInBackground() throws Exception {
        return runCleanup();
    }

    protected Void runCleanup() throws Exception {
        // The timer is stopped before the kill is posted, so the timer never outlives this step.
        CommonLib.stopTimer();
        this.service.mHandler.post(new ProcessKillRunnable(this));
        return null;
    }
}
