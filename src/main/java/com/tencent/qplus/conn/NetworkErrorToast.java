/*
 * Runnable queued when a voice download gets a non-200 HTTP status; it shows a long toast unless
 * the task's canceled flag is set.
 */
package com.tencent.qplus.conn;

import android.widget.Toast;

class NetworkErrorToast implements Runnable {
    final VoiceFileDownloadTask task;

    NetworkErrorToast(VoiceFileDownloadTask task) {
        this.task = task;
    }

    public void run()  {
        // Shows nothing when the task was cancelled.
        if (!task.canceled)
            Toast.makeText(task.context, "由于网络原因，文件接收失败", Toast.LENGTH_LONG).show();
    }
}
