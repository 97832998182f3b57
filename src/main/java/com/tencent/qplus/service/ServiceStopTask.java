/*
 * Finishes logout on the service and, only when the flag is set, quits the service after the
 * logout handling has run.
 */
package com.tencent.qplus.service;

class ServiceStopTask implements Runnable {
    final ImManagerService service;
    private final boolean shouldQuit;

    ServiceStopTask(ImManagerService service, boolean quitAfterStop) {
        this.service = service;
        this.shouldQuit = quitAfterStop;
    }

    @Override
    public void run() {
        this.service.onLogoutFinished(this.shouldQuit);
        if (this.shouldQuit) {
            this.service.quit();
        }
    }
}
