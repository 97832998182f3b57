/*
 * Dialog button listener whose click does nothing, for buttons that need a listener but no action
 * of their own.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final DesktopActivity activity;
    NoOpClickListener(DesktopActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
