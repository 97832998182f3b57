/*
 * Runnable that shows its message as a long toast, using the application context held by
 * ImManagerService.
 */
package com.tencent.qplus.service;

import android.widget.Toast;

class ShowToastTask implements Runnable {

    private final String message;
    final PrepareBeforeChattingTask task;

    ShowToastTask(PrepareBeforeChattingTask task, String msg) {
        this.task = task;
        this.message = msg;
    }

    public void run() {
        Toast.makeText(ImManagerService.sAppContext,
                message, Toast.LENGTH_LONG).show();
    }
}
