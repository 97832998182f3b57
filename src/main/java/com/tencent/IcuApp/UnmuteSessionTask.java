/*
 * Task that calls pauseVideo on the activity's chatController and, once its result arrives,
 * re-enables the view it was given.
 */
package com.tencent.IcuApp;

import android.content.Context;
import android.view.View;

import com.tencent.qplus.task.BackgroundTask;

/**
 * Stops sending the local video (it was hidden) in the background, then re-enables the view.
 */
class UnmuteSessionTask extends BackgroundTask {
	 final ICUActivity activity;
		
   private final View view;

   UnmuteSessionTask(ICUActivity activity,Context context, View view) {
       super(context);
       this.activity=activity;
       this.view = view;
   }

   @Override
   protected void onResult(Object o) {
       // The work method returns null, so the Void cast holds. The view is re-enabled before the
       // superclass handles the result.
       onTaskFinished((Void)o);
   }

   @Override
   protected Object doInBackground() throws Exception {
       return runUnmuteWork();
   }

   protected Void runUnmuteWork() throws Exception {
       activity.chatController.pauseVideo();
       return null;
   }

   protected void onTaskFinished(Void v) {
       view.setEnabled(true);
       super.onResult(v);
   }
}
