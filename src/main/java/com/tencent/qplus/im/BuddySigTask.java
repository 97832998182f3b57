/*
 * Runnable that passes the captured Pair array to the manager's signature-change notification when
 * it runs.
 */
package com.tencent.qplus.im;

import com.tencent.qplus.data.Pair;

class BuddySigTask implements Runnable {
    private final Pair[] sigInfo;
    final ImManagerImpl manager;

    BuddySigTask(ImManagerImpl imManagerImpl, Pair[] pairs) {
        this.manager = imManagerImpl;
        this.sigInfo = pairs;
    }

    @Override
    public void run() {
        this.manager.notifyBuddySigChanged(this.sigInfo);
    }
}
