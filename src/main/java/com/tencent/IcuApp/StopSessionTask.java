/*
 * Task that calls pauseSending on the activity's chatController and, once its result comes back,
 * re-enables the view passed in.
 */
package com.tencent.IcuApp;

import android.content.Context;
import android.view.View;

import com.tencent.qplus.task.BackgroundTask;

/**
 * Closes the audio sending off the UI thread, then re-enables the view when finished.
 */
class StopSessionTask extends BackgroundTask {
	 final ICUActivity activity;
		
   private final View view;

    StopSessionTask(ICUActivity activity,Context context, View view) {
		super(context);
		this.activity=activity;
        this.view = view;
    }

    @Override
    protected void onResult(Object o) {
        // The work method returns null, so the Void cast holds. The view is enabled before the
        // superclass's onResult runs.
        onTaskFinished((Void)o);
    }

    @Override
    protected Object doInBackground() throws Exception {
        return runStopWork();
    }

    protected Void runStopWork() throws Exception {
        activity.chatController.pauseSending();
        return null;
    }

    protected void onTaskFinished(Void v) {
        view.setEnabled(true);
        super.onResult(v);
    }
}
