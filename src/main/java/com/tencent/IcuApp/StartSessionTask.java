/*
 * Task that calls resumeSending on the activity's chatController and, once its result comes back,
 * re-enables the view passed in.
 */
package com.tencent.IcuApp;

import android.content.Context;
import android.view.View;

import com.tencent.qplus.task.BackgroundTask;

/**
 * Opens the audio sending in the background, then re-enables the view when finished.
 */
class StartSessionTask extends BackgroundTask {
	 final ICUActivity activity;
		
    private final View view;

    StartSessionTask(ICUActivity activity, Context context, View view) {
        super(context);
        this.activity=activity;
        this.view = view;
    }

    @Override
    protected void onResult(Object o) {
        // The work method returns null, so the Void cast holds. Enabling the view comes before the
        // superclass's onResult.
        onTaskFinished((Void)o);
    }

    @Override
    protected Object doInBackground() throws Exception {
        return runStartWork();
    }

    protected Void runStartWork() throws Exception {
        activity.chatController.resumeSending();
        return null;
    }

    protected void onTaskFinished(Void v) {
        view.setEnabled(true);
        super.onResult(v);
    }
}
