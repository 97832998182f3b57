/*
 * Closes UnusualOfflineActivity when the back key reaches its dialog.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UnusualOfflineBackKeyListener implements android.content.DialogInterface.OnKeyListener {
    final UnusualOfflineActivity activity;

    UnusualOfflineBackKeyListener(UnusualOfflineActivity unusualOfflineActivity) {
        this.activity = unusualOfflineActivity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK; returning true marks the key as handled, and every other key
        // returns false and is left to the dialog.
        if (keyCode == 4) {
            activity.finish();
            return true;
        }
        return false;
    }
}
