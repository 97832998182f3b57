/*
 * Runnable that triggers the manager's new-chat-message notification when it runs.
 */
package com.tencent.qplus.im;

class ChatMessageTask implements Runnable {
    final ImManagerImpl manager;

    ChatMessageTask(ImManagerImpl imManagerImpl) {
        this.manager = imManagerImpl;
    }

    @Override
    public void run() {
        this.manager.notifyNewChatMessage();
    }
}
