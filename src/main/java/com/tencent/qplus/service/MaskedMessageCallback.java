package com.tencent.qplus.service;

import com.tencent.qplus.conn.GroupMaskApi;
import com.tencent.qplus.conn.MessageEncoder;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

/**
 * After the masked-nickname check, sends a message only if some nickname must be masked, and
 * otherwise marks it failed.
 */
class MaskedMessageCallback extends AsyncCallback<boolean[], Void> {
	final ImManagerBinder host;
	private final ChatMessage message;

	MaskedMessageCallback(ImManagerBinder imManagerBinder, ChatMessage messageFinal) {
		this.host = imManagerBinder;
		this.message = messageFinal;
	}

	@Override
	public void onSuccess(AsyncResult<boolean[]> result) {
		boolean showMask = false;
		boolean[] maskNickNames = result.getValue();
		// Any single true flag is enough. An empty array means the message is not sent.
		for (int i = 0; i < maskNickNames.length; i++) {
			if (maskNickNames[i]) {
				showMask = true;
				break;
			}
		}
		// re-encode and send only when at least one nickname is masked; a message with nothing
		// left to send is marked failed
		if (showMask) {
			message.contentsByte = MessageEncoder.encodeDiscuss(message.contents, "GBK", maskNickNames);
			GroupMaskApi.sendChatMessageAsync(message);
		} else {
			GroupMaskApi.deliverMessage(message);
		}
	}
}
