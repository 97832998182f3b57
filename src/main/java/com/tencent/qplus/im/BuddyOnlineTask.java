/*
 * Runnable that passes the captured buddy array to the manager's online-status notification when
 * it runs.
 */
package com.tencent.qplus.im;

import com.tencent.qplus.data.BuddyInfo;

class BuddyOnlineTask implements Runnable {
    private final BuddyInfo[] buddies;
    final ImManagerImpl manager;

    BuddyOnlineTask(ImManagerImpl imManagerImpl, BuddyInfo[] buddyInfos) {
        this.manager = imManagerImpl;
        this.buddies = buddyInfos;
    }

    @Override
    public void run() {
        this.manager.notifyBuddyOnlineStatusChanged(this.buddies);
    }
}
