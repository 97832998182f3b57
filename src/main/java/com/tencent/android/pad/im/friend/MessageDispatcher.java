package com.tencent.android.pad.im.friend;

import com.tencent.qplus.data.Message;

/**
 * Passes the system messages of the IM session on to their handlers; file transfer messages go to
 * a FileMessageListener (filetransfer/FileMessageManager).
 */
public class MessageDispatcher {

    public interface FileMessageListener {
        /**
         * Returns true when the message was one of this listener's kind and was handled.
         */
        boolean onNewSystemMessage(Message msg);
    }
}
