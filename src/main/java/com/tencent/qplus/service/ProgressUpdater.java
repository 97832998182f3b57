/*
 * Runnable that applies one login progress value to the service and clears any pending connection
 * reason each time it runs.
 */
package com.tencent.qplus.service;

class ProgressUpdater implements Runnable {
    final ImManagerBinder manager;
    private final int progress;

    ProgressUpdater(ImManagerBinder manager, int progress) {
        this.manager = manager;
        this.progress = progress;
    }

    @Override
    public void run() {

        manager.service.setLoginStatus(progress);

        // Only values of 100 or more are stored in loginStatus; for example, 60 goes to
        // setLoginStatus alone.
        if (progress >= 100) {
            manager.service.loginStatus = progress;
        }

        manager.service.pendingReason = ImManagerService.ConnectionEvent.None;

        if (progress == 30) {
            manager.service.handleConnectionEvent(ImManagerService.ConnectionEvent.None);
        }
    }
}
