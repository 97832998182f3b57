package com.tencent.android.pad.im;

/**
 * Callback for the arrival of new messages; neither method carries the message itself.
 */
public interface MessageListener {
    // new system chat message received
    void onNewSystemMessageReceived();
    // new chat message received
    void onNewChatMessageReceived();
}
