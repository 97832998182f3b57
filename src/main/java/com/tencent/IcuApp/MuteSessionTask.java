/*
 * Task that calls resumeVideo on the activity's chatController and, once its result arrives,
 * re-enables the view it was given.
 */
package com.tencent.IcuApp;

import android.content.Context;
import android.view.View;

import com.tencent.qplus.task.BackgroundTask;

/**
 * Sends the local video again (it is shown again) in the background, then re-enables the view.
 */
class MuteSessionTask extends BackgroundTask {
  final ICUActivity activity;
	
  private final View view;

  MuteSessionTask(ICUActivity activity,Context context, View view) {
      super(context);
      this.activity=activity;
      this.view = view;
  }

  @Override
  protected void onResult(Object o) {
      // The work method returns null, so the cast to Void holds. The view is re-enabled before the
      // superclass sees the result.
      onTaskFinished((Void)o);
  }

  @Override
  protected Object doInBackground() throws Exception {
      return runMuteWork();
  }

  protected Void runMuteWork() throws Exception {
      activity.chatController.resumeVideo();
      return null;
  }

  protected void onTaskFinished(Void v) {
      view.setEnabled(true);
      super.onResult(v);
  }
}
