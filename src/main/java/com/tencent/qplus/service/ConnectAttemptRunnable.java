/*
 * Defers a connection event: when run, it passes the stored callback to the service's
 * handleConnectionEvent on whatever thread executes it.
 */
package com.tencent.qplus.service;

class ConnectAttemptRunnable implements Runnable {
    final ImManagerService service;
    private final ImManagerService.ConnectionEvent callback;

    ConnectAttemptRunnable(ImManagerService service, ImManagerService.ConnectionEvent callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.service.handleConnectionEvent(this.callback);
    }
}
