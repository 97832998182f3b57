/*
 * Callback contract for a message-pulling thread: batches of fetched messages, completion, and
 * exceptions.
 */
package com.tencent.qplus.data;

import java.util.List;

/**
 * 拉推线程回调
 *
 */
public interface GetMessageProgressListener
{

    /**
     * 拉回来新消息
     */
    void onMessageProcess(final List<Message> list);

    /**
     * 拉消息结束
     */
    void onMessageComplete();

    void onException(final Exception exception);

}
