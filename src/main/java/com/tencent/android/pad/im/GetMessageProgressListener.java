/*
 * Receives message lists in batches, an exception, and a completion signal.
 */
package com.tencent.android.pad.im;

import java.util.List;

public interface GetMessageProgressListener {

    void onMessageProcess(List<Message> list);

    void onException(Exception e);

    void onMessageComplete();
}
