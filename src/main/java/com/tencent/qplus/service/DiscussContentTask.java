package com.tencent.qplus.service;

import com.tencent.qplus.conn.GroupMaskApi;
import com.tencent.qplus.conn.MessageEncoder;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

/**
 * Re-encodes and sends a discuss message once the async check returns one flag per content item.
 */
class DiscussContentTask extends TaskRunner.AsyncCallback<boolean[], Void> {

    final ImManagerBinder dispatcher;

    private final DiscussMessage discussMessage;

    DiscussContentTask(ImManagerBinder dispatcher,
                       DiscussMessage discussMessage) {
        super();
        this.dispatcher = dispatcher;
        this.discussMessage = discussMessage;
    }

    @Override
    public void onSuccess(
            AsyncResult<boolean[]> result) {
        boolean[] cannot = result.getValue();
        boolean needNot = false;

        // The message is sent only if at least one flag is true; if none are set, or the array is
        // empty, nothing is sent and the message is marked failed.
        for (int j = 0; j < cannot.length; ++j) {
            if (cannot[j]) {
                needNot = true;
                break;
            }
        }

        if (needNot) {
            // Content is encoded as GBK, with the flags passed through to the encoder.
            this.discussMessage.contentsByte = MessageEncoder
                    .encodeGroup(this.discussMessage.contents, "GBK", cannot);
            GroupMaskApi.sendChatMessageAsync(this.discussMessage);
        } else {
            GroupMaskApi.deliverMessage(this.discussMessage);
        }
    }

}
