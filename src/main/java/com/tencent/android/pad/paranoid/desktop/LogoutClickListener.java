/*
 * Dialog button listener that asks the application to handle the LOGOUT_AND_EXIT exit type.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.DialogInterface;

class LogoutClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseDesktopApplication.instance.handleExitType(BaseDesktopApplication.ExitType.LOGOUT_AND_EXIT);
    }
}
