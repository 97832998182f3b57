/*
 * Handles a SystemMessageDialog button click by opening the message's detail URL in
 * TTBrowserActivity, with the dialog as launchUrl's first argument.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.data.SystemInfo;

class SystemMessageLinkListener implements DialogInterface.OnClickListener {
    final SystemMessageDialog dialog;

    private final SystemInfo info;

    SystemMessageLinkListener(SystemMessageDialog systemMessageDialog, SystemInfo systemInfo) {
        this.dialog = systemMessageDialog;
        this.info = systemInfo;
    }

    @Override
    public void onClick(DialogInterface dialog2, int which) {
       // The SystemInfo is fixed at construction, so each listener opens one message's link.
       TTBrowserActivity.launchUrl(dialog, this.info.getDetailUrl());
    }
}
