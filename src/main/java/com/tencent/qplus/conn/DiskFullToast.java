package com.tencent.qplus.conn;

import android.widget.Toast;

class DiskFullToast implements Runnable {
    final VoiceFileDownloadTask task;

    DiskFullToast(VoiceFileDownloadTask task) {
        this.task = task;
    }

    public void run()
    {
        // Always shown, even when the task was cancelled.
        Toast.makeText(task.context, "\t磁盘空间不足，不能接收语音留言\t", Toast.LENGTH_SHORT).show();
    }
}
