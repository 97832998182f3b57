/*
 * Completion callback for an asynchronous check of a stranger message's contents. If any returned
 * flag is true, the contents are encoded again with GBK and those flags, then sent; otherwise this
 * callback sends nothing.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.conn.GroupMaskApi;
import com.tencent.qplus.conn.MessageEncoder;
import com.tencent.android.pad.im.StrangerMessage;

/**
 * 陌生人消息内容检查的回调。
 */
class StrangerContentCallback extends
		com.tencent.qplus.task.TaskRunner.AsyncCallback<boolean[], java.lang.Void> {

	final ImManagerBinder owner;

	private final StrangerMessage message;

	StrangerContentCallback(ImManagerBinder owner, StrangerMessage message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void onSuccess(com.tencent.qplus.task.AsyncResult<boolean[]> result) {
		boolean expressionFound = false;

		// The array must be non-null. Example: [false, true] sends the message; an empty or
		// all-false array does not.
		boolean[] status = result.getValue();
		for (int i = 0; i < status.length; i++) {
			if (status[i]) {
				expressionFound = true;
				break;
			}
		}

		if (expressionFound) {
			// 重新编码消息内容并发送
			message.contentsByte = MessageEncoder.encodeDiscuss(message.contents, "GBK", status);
			GroupMaskApi.sendChatMessageAsync(message);
		}
	}
}
