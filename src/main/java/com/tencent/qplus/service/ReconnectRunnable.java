/*
 * Defers a reconnect: when run, it passes the stored callback to the service's
 * handleConnectionEvent.
 */
package com.tencent.qplus.service;

class ReconnectRunnable implements Runnable {
    final ImManagerService service;
    private final ImManagerService.ConnectionEvent callback;

    ReconnectRunnable(ImManagerService service, ImManagerService.ConnectionEvent callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.service.handleConnectionEvent(this.callback);
    }
}
