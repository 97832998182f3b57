/*
 * Sends an already encoded message to each target in the list from a background task, building a
 * new message per target that shares the original's content bytes.
 */
package com.tencent.qplus.service;

import android.content.Context;

import com.tencent.qplus.conn.GroupMaskApi;
import com.tencent.qplus.data.ChatMessage;

import java.util.List;

class ForwardToListTask extends com.tencent.qplus.task.BackgroundTask {
	final ImManagerBinder host;
	private final List targets;
	private final ChatMessage message;

	ForwardToListTask(ImManagerBinder imManagerBinder, Context context, List targets, ChatMessage message) {
		super(context);
		this.host = imManagerBinder;
		this.targets = targets;
		this.message = message;
	}

	@Override
	public Object doInBackground() throws Exception {
		return sendToEach();
	}

	public Void sendToEach() {
		for (int i = 0; i < targets.size(); i++) {
			// Each copy keeps the sender, takes the target as receiver and is stamped with the
			// current time.
			ChatMessage msg = new ChatMessage(0L, 0, message.getFromUin(), (String) targets.get(i), true, System.currentTimeMillis());
			msg.contentsByte = message.contentsByte;
			GroupMaskApi.sendChatMessageAsync(msg);
			try {
				// Pauses 1.5 seconds after every send, so n targets take about 1.5n seconds; an
				// interruption is logged and sending continues.
				Thread.sleep(1500L);
			} catch (InterruptedException e) {
				com.tencent.qplus.log.Logger.error("Task", e);
			}
		}
		return null;
	}
}
