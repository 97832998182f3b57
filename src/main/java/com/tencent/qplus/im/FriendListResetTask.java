/*
 * Runnable that sets the manager's IM status to 0 when it runs.
 */
package com.tencent.qplus.im;

class FriendListResetTask implements Runnable {
    final ImManagerImpl manager;

    FriendListResetTask(ImManagerImpl imManagerImpl) {
        this.manager = imManagerImpl;
    }

    @Override
    public void run() {
        this.manager.setImStatus(0);
    }
}
