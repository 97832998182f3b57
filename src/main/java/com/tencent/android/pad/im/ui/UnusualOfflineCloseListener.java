/*
 * Closes UnusualOfflineActivity when the dialog button it is attached to is clicked, whichever
 * button that is.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class UnusualOfflineCloseListener implements DialogInterface.OnClickListener {
    final UnusualOfflineActivity activity;

    UnusualOfflineCloseListener(UnusualOfflineActivity unusualOfflineActivity) {
        this.activity = unusualOfflineActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
