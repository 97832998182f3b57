/*
 * Carries a read-state change for one friend, with a timestamp, and applies it later through the
 * service connection's setReaded, so the binder can queue the call instead of making it inline.
 */
package com.tencent.qplus.service;

class SetReadedTask implements Runnable {
    final ImManagerBinder owner;
    private final boolean isReaded;
    private final String friendUin;
    private final long timestamp;

    SetReadedTask(ImManagerBinder binder, boolean isReaded, String friendUin, long timestamp) {
        this.owner = binder;
        this.isReaded = isReaded;
        this.friendUin = friendUin;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        this.owner.service.connection.setReaded(this.isReaded, this.friendUin, this.timestamp);
    }
}
