/*
 * Send-file button handler that records use 137 and opens the chooser with "file" and true, but
 * only when canSendFile() allows it; otherwise the tap does nothing.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class SendFileClickListener implements View.OnClickListener {
    final ChatFrameActivity activity;

    SendFileClickListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.canSendFile()) {
            activity.add2u((short)137);
            activity.chooseFile("file", true);
        }
    }
}
