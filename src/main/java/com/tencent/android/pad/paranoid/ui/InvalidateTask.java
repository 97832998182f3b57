/*
 * Completes a DecodeTask whose frame arrived early: commits the frame, notifies listeners and
 * marks the task finished.
 */
package com.tencent.android.pad.paranoid.ui;

class InvalidateTask implements Runnable {

    final GifImage.DecodeTask task;

    InvalidateTask(GifImage.DecodeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.gif.commitFrame();
        task.gif.invalidateSelf();
        task.finished = true;
    }
}
