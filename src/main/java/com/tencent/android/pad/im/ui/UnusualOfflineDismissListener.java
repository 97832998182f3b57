/*
 * Finishes UnusualOfflineActivity on a click of the dialog button it is attached to, without any
 * other action.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class UnusualOfflineDismissListener implements DialogInterface.OnClickListener {
    final UnusualOfflineActivity activity;

    UnusualOfflineDismissListener(UnusualOfflineActivity unusualOfflineActivity) {
        this.activity = unusualOfflineActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
