/*
 * Handles a dialog button click by asking the ImManagerService instance held in sServiceRef to log
 * in again.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

import com.tencent.qplus.service.ImManagerService;

class UnusualOfflineReconnectListener implements DialogInterface.OnClickListener {
    final UnusualOfflineActivity activity;

    UnusualOfflineReconnectListener(UnusualOfflineActivity unusualOfflineActivity) {
        this.activity = unusualOfflineActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ImManagerService.sServiceRef.get().relogin();
        // The activity finishes after relogin is requested.
        this.activity.finish();
    }
}
