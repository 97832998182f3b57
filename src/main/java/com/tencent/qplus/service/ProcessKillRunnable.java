/*
 * Logs, then ends the whole process through AppUtils.exitProcess.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.log.Logger;
import com.tencent.qplus.util.AppUtils;

class ProcessKillRunnable implements Runnable {
    final ExitTask owner;

    ProcessKillRunnable(ExitTask exitTask) {
        this.owner = exitTask;
    }

    @Override
    public void run() {
        Logger.v("ImManagerService", "KILL PROCESS");
        AppUtils.exitProcess();
    }
}
