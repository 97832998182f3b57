/*
 * Scans the file transfer queue and, for each session with progress -2 and a file type other than
 * 3, calls the activity's startFileTransfers with the whole queue.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.android.pad.filetransfer.FileMessageManager;
import com.tencent.android.pad.filetransfer.FileTransferSession;
import com.tencent.qplus.log.Logger;

import java.util.Iterator;

class FileTransferCheckRunnable implements Runnable {
    final ChatFrameActivity activity;

    FileTransferCheckRunnable(ChatFrameActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // An empty queue skips the scan entirely.
        if(FileMessageManager.getInstance().getTaskQueue().getCount() > 0) {
            Iterator iterator = FileMessageManager.getInstance().getTaskQueue().getTransfers().iterator();
            // The do-while with the break on hasNext walks the iterator exactly like a while loop;
            // n matching sessions produce n calls.
            do {
                if(!iterator.hasNext())
                    break;
                FileTransferSession session1 = (FileTransferSession)iterator.next();
                Logger.d("Pandroid.ChatFrameActivity", (new StringBuilder("fileMessageSession.getFileType")).append(session1.getFileType()).toString());
                if(session1.getProgress() == -2 && session1.getFileType() != 3) {
                    Logger.d("Pandroid.ChatFrameActivity", "init");
                    activity.startFileTransfers(FileMessageManager.getInstance().getTaskQueue());
                } else 
                if(session1.getProgress() == -2 && session1.getFileType() != 3);
            } while(true);
        }
    }
}
