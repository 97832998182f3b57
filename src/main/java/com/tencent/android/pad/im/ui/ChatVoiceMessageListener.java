/*
 * Collects voice messages whose state is -1 into the activity's pendingVoiceMessages map, keyed by
 * file name and created on first use; a repeated file name replaces the earlier entry, and null
 * messages are ignored.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.android.pad.adapter.AbstractMessageAdapter;
import com.tencent.android.pad.im.MessageContent;

import java.util.HashMap;

class ChatVoiceMessageListener implements AbstractMessageAdapter.VoiceListener {
	final ChatFrameActivity	activity;

	ChatVoiceMessageListener(ChatFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVoiceMessage(MessageContent.MessageVoiceChat vChat) {
		if (vChat != null && vChat.getState() == -1) {
			if (activity.pendingVoiceMessages == null) {
				activity.pendingVoiceMessages = new HashMap<String, MessageContent.MessageVoiceChat>();
			}
			activity.pendingVoiceMessages.put(vChat.getFileName(), vChat);
		}
	}
}
