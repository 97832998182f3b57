/*
 * Runnable that passes the captured DiscussInfo to the manager's discussion-change notification
 * when it runs.
 */
package com.tencent.qplus.im;

import com.tencent.qplus.data.DiscussInfo;

class DiscussInfoTask implements Runnable {
    private final DiscussInfo discussInfo;
    final ImManagerImpl manager;

    DiscussInfoTask(ImManagerImpl imManagerImpl, DiscussInfo discussInfo) {
        this.manager = imManagerImpl;
        this.discussInfo = discussInfo;
    }

    @Override
    public void run() {
        this.manager.notifyDiscussInfoChanged(this.discussInfo);
    }
}
