/*
 * Click handler for the SD card alert's confirm button; it holds the download task but does
 * nothing when clicked.
 */
package com.tencent.qplus.conn;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener{
    final VoiceFileDownloadTask task;
    DialogDismissListener(VoiceFileDownloadTask task) {
        this.task = task;
    }
    @Override
    public void onClick(DialogInterface dialog, int which){}
}
