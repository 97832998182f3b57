/*
 * Runnable posted after a download gets a non-200 response; it shows a long network-failure toast
 * unless the task was already marked canceled.
 */
package com.tencent.android.pad.filetransfer;

import android.widget.Toast;

class DownloadFailedNotifier implements Runnable {
    final FileDownloadTask fileDownloadTask;

    DownloadFailedNotifier(FileDownloadTask fileDownloadTask) {
        this.fileDownloadTask = fileDownloadTask;
    }

    @Override
    public void run() {
        if(!fileDownloadTask.canceled) {
            Toast.makeText(fileDownloadTask.context, "由于网络原因，文件接收失败", Toast.LENGTH_LONG).show();
        }
    }
}
