/*
 * Runnable that passes the captured GroupInfo to the manager's group-change notification when it
 * runs.
 */
package com.tencent.qplus.im;

import com.tencent.qplus.data.GroupInfo;

class GroupInfoTask implements Runnable {
    private final GroupInfo groupInfo;
    final ImManagerImpl manager;

    GroupInfoTask(ImManagerImpl imManagerImpl, GroupInfo groupInfo) {
        this.manager = imManagerImpl;
        this.groupInfo = groupInfo;
    }

    @Override
    public void run() {
        this.manager.notifyGroupInfoChanged(this.groupInfo);
    }
}
