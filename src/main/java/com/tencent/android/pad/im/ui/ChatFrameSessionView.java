package com.tencent.android.pad.im.ui;

import android.content.Context;

import com.tencent.qplus.data.MessageSession;

/**
 * Chat frame that hands session display and switching to the activity.
 */
class ChatFrameSessionView extends ChatFrame {
	final ChatFrameActivity	activity;

	ChatFrameSessionView(ChatFrameActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onSessionDisplayed(Object comp) {
		// Components must be MessageSession instances, or the casts throw.
		showSession((MessageSession) comp);
	}

	@Override
	protected void onSessionPairChanged(Object o, Object n) {
		onSessionSwitched((MessageSession) o, (MessageSession) n);
	}

	protected void onSessionSwitched(MessageSession oldSession, MessageSession newSession) {
		ChatFrameActivity.handleSessionSwitch(activity, oldSession, newSession);
	}

	protected void showSession(MessageSession session) {
		activity.showSession(session);
	}
}
