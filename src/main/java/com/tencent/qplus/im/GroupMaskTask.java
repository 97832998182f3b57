/*
 * Runnable that passes the captured GroupMaskData to the manager's mask-setup notification when it
 * runs.
 */
package com.tencent.qplus.im;

import com.tencent.qplus.data.GroupMaskData;

class GroupMaskTask implements Runnable {
    private final GroupMaskData maskData;
    final ImManagerImpl manager;

    GroupMaskTask(ImManagerImpl imManagerImpl, GroupMaskData groupMaskData) {
        this.manager = imManagerImpl;
        this.maskData = groupMaskData;
    }

    @Override
    public void run() {
        this.manager.notifyGroupMaskSetup(this.maskData);
    }
}
