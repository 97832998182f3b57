/*
 * Forwards one message to a list of targets once the mask check is done. If any nickname flag is
 * set, the contents are encoded once as GBK with those flags, and the same bytes go to each target
 * in turn. If no flag is set, nothing is sent.
 */
package com.tencent.qplus.service;

import android.content.Context;

import com.tencent.qplus.conn.GroupMaskApi;
import com.tencent.qplus.conn.MessageEncoder;
import com.tencent.qplus.data.ChatMessage;

import java.util.List;

class ForwardMaskedTask extends com.tencent.qplus.task.BackgroundTask {
	final ForwardMaskedCallback parent;
	private final boolean[] maskNickNames;
	private final ChatMessage message;
	private final List targets;

	ForwardMaskedTask(ForwardMaskedCallback forwardMaskedCallback, Context hostFinal, boolean[] maskNickNames, ChatMessage message, List targets) {
		super(hostFinal);
		this.parent = forwardMaskedCallback;
		this.maskNickNames = maskNickNames;
		this.message = message;
		this.targets = targets;
	}

	@Override
	public Object doInBackground() throws Exception {
		return sendMasked();
	}

	public Void sendMasked() {
		boolean showMask = false;
		int i = 0;
		for (; i < maskNickNames.length; i++) {
			if (maskNickNames[i]) {
				showMask = true;
				break;
			}
		}
		if (showMask) {
			// Overwrites the shared message's bytes, and every copy reuses that same array.
			message.contentsByte = MessageEncoder.encodeDiscuss(message.contents, "GBK", maskNickNames);
			for (i = 0; i < targets.size(); i++) {
				// Targets must be Strings, since each is cast and used as the receiver.
				ChatMessage msg = new ChatMessage(0L, 0, message.getFromUin(), (String) targets.get(i), true, System.currentTimeMillis());
				msg.contentsByte = message.contentsByte;
				GroupMaskApi.sendChatMessageAsync(msg);
				try {
					// Pauses 1.5 seconds after each send, the last one included, so five targets
					// take about 7.5 seconds; an interruption is logged and the loop goes on.
					Thread.sleep(1500L);
				} catch (InterruptedException e) {
					com.tencent.qplus.log.Logger.error("Task", e);
				}
			}
		}

		return null;
	}
}
