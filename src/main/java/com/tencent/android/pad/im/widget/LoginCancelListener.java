/*
 * Cancelling the login dialog calls cancel(false) on the activity's login task, if one exists, and
 * then finishes the activity.
 */
package com.tencent.android.pad.im.widget;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnCancelListener {
    final WidgetPTLoginActivity activity;

    LoginCancelListener(WidgetPTLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.activity.loginTask != null) {
            this.activity.loginTask.cancel(false);
        }
        // The activity finishes even when there is no task to cancel.
        this.activity.finish();
    }
}
