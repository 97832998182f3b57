/*
 * Holds a listener and a uin; when run, it passes the uin to the listener's onChatSessionRemoved
 * on whatever thread runs it.
 */
package com.tencent.android.pad.im.friend;

/**
 * Carries a session removal that arrived on a binder thread over to the UI thread.
 */
class SessionRemovedRunnable implements Runnable {
	final ChatSessionListener listener;
	private final String uin;

	SessionRemovedRunnable(ChatSessionListener listener, String uin) {
		this.listener = listener;
		this.uin = uin;
	}

	@Override
	public void run() {
		listener.onChatSessionRemoved(uin);
	}
}
