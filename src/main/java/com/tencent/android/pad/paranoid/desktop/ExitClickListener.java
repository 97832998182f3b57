package com.tencent.android.pad.paranoid.desktop;

import android.content.DialogInterface;

import com.tencent.android.pad.paranoid.utils.StatReporter;

class ExitClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clicking this dialog button first records use code 170 with StatReporter, then asks the
        // application to handle the EXIT exit type.
        StatReporter.getInstance().recordUse((short) 170);
        BaseDesktopApplication.instance.handleExitType(BaseDesktopApplication.ExitType.EXIT);
    }
}
