/*
 * Runnable posted when a download finds too little free storage: it drops the task's session from
 * the shared transfer queue, tells listeners the list changed and shows a short low-disk toast.
 */
package com.tencent.android.pad.filetransfer;

import android.widget.Toast;

class DiskFullNotifier implements Runnable {
    final FileDownloadTask fileDownloadTask;

    DiskFullNotifier(FileDownloadTask fileDownloadTask) {
        this.fileDownloadTask = fileDownloadTask;
    }

    @Override
    public void run() {
        FileMessageManager.getInstance().getTaskQueue()
                .removeTransfer(fileDownloadTask.transferInfo);
        FileMessageManager.getInstance().notifyListChanged();
        Toast.makeText(fileDownloadTask.context, "\t磁盘空间不足\t", Toast.LENGTH_SHORT).show();
    }
}
