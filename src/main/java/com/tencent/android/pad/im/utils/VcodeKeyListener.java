/*
 * On the back key it marks the dialog through DialogUtils with true; returning false leaves the
 * key to the dialog's normal handling.
 */
package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tencent.android.pad.paranoid.utils.DialogUtils;

class VcodeKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtils.setDialogShowingNoDismiss(dialog, true);
        }
        return false;
    }
}
