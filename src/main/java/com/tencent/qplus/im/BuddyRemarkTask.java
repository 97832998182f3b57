/*
 * Runnable that passes the captured BuddyInfo to the manager's remark-change notification when it
 * runs.
 */
package com.tencent.qplus.im;

import com.tencent.qplus.data.BuddyInfo;

class BuddyRemarkTask implements Runnable {
    private final BuddyInfo remarkData;
    final ImManagerImpl manager;

    BuddyRemarkTask(ImManagerImpl imManagerImpl, BuddyInfo buddyInfo) {
        this.manager = imManagerImpl;
        this.remarkData = buddyInfo;
    }

    @Override
    public void run() {
        this.manager.notifyBuddyRemarkChanged(this.remarkData);
    }
}
