/*
 * Runnable posted once a download's content length is known; it stores the formatted total size as
 * the session's size text and asks listeners to refresh the list.
 */
package com.tencent.android.pad.filetransfer;

import com.tencent.android.pad.paranoid.utils.FileUtils;

class ProgressUpdater implements Runnable {
    final FileDownloadTask fileDownloadTask;

    private final long totalSize;

    ProgressUpdater(FileDownloadTask fileDownloadTask, long totalSize) {
        this.fileDownloadTask = fileDownloadTask;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        fileDownloadTask.transferInfo.setFileSizeText(FileUtils.formatSize(totalSize));
        FileMessageManager.getInstance().notifyListChanged();
    }
}
