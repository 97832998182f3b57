/*
 * Delivers one upload percentage to a reporter's ProgressListener when TaskRunner runs it; the
 * logged value is the reporter's current progress, which may already be higher than percent by
 * then.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.log.Logger;

class ProgressNotifier implements Runnable {
    final GroupImageSender.UploadProgressReporter owner;
    private final int percent;

    ProgressNotifier(GroupImageSender.UploadProgressReporter reporter, int percent) {
        this.owner = reporter;
        this.percent = percent;
    }

    @Override
    public void run() {
        Logger.debug("IImageUploadProcessListener", owner.progress+"");
        owner.callback.onProgress(percent);
    }
}
