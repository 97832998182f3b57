/*
 * Dialog button listener that asks the application to handle the LOGOUT_AND_EXIT exit type; the
 * stored activity is never read by onClick.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.DialogInterface;

class LogoutDialogListener implements DialogInterface.OnClickListener {
    final DesktopActivity activity;
    LogoutDialogListener(DesktopActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseDesktopApplication.instance.handleExitType(BaseDesktopApplication.ExitType.LOGOUT_AND_EXIT);
    }
}
