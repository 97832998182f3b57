/*
 * Closes UnusualOfflineActivity when the back key reaches its dialog.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UnusualOfflineKeyListener implements android.content.DialogInterface.OnKeyListener {
    final UnusualOfflineActivity activity;

    UnusualOfflineKeyListener(UnusualOfflineActivity unusualOfflineActivity) {
        this.activity = unusualOfflineActivity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK; only it is consumed, and other keys pass on.
        if (keyCode == 4) {
            activity.finish();
            return true;
        }
        return false;
    }
}
