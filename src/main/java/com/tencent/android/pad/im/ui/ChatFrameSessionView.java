/*
 * Adapts ChatFrame's tab callbacks to chat sessions: removing a tab closes its session on the
 * activity, and a selection change is forwarded to ChatFrameActivity.handleSessionSwitch. Every
 * tab component must be a MessageSession for the casts to hold.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;

import com.tencent.android.pad.im.MessageSession;

class ChatFrameSessionView extends ChatFrame {
	final ChatFrameActivity	activity;

	ChatFrameSessionView(ChatFrameActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onTabRemoved(Object comp) {
		closeSession((MessageSession) comp);
	}

	@Override
	protected void onSelectionChanged(Object n, Object o) {
		// The callback gives new then old, so the arguments are swapped into old, new order.
		onSessionSwitched((MessageSession) o, (MessageSession) n);
	}

	protected void onSessionSwitched(MessageSession oldSession, MessageSession newSession) {
		ChatFrameActivity.handleSessionSwitch(activity, oldSession, newSession);
	}

	protected void closeSession(MessageSession session) {
		activity.closeSession(session);
	}
}
