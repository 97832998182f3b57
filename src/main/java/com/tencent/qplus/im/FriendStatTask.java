/*
 * Runnable that passes the captured int status to the manager's login-status notification.
 */
package com.tencent.qplus.im;

class FriendStatTask implements Runnable {
    private final int status;
    final ImManagerImpl manager;

    FriendStatTask(ImManagerImpl imManagerImpl, int status) {
        this.manager = imManagerImpl;
        this.status = status;
    }

    @Override
    public void run() {
        this.manager.notifyLoginStatusChanged(this.status);
    }
}
