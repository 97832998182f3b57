/*
 * Runnable that triggers the manager's new-system-message notification when it runs.
 */
package com.tencent.qplus.im;

class SystemMessageTask implements Runnable {
    final ImManagerImpl manager;

    SystemMessageTask(ImManagerImpl imManagerImpl) {
        this.manager = imManagerImpl;
    }

    @Override
    public void run() {
        this.manager.notifyNewSystemMessage();
    }
}
