/*
 * Refreshes the float window's unread badge from the chat sessions. countUnread is shared with
 * RefreshMessageWidgetTask, so the badge and the home-screen widget show the same total.
 */
package com.tencent.android.pad.imservice;

import android.view.View;

import com.tencent.android.pad.im.MessageSession;

/**
 * Shows the number of unread chat messages on the float window's badge. The badge is hidden when
 * nothing is unread; nothing happens before the float window is built.
 */
class UnreadBadgeUpdater implements Runnable {
	final PadImManagerService service;

	UnreadBadgeUpdater(PadImManagerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (service.floatCountView != null) {
			int unread = countUnread(service);
			service.floatCountView.setText(String.valueOf(unread));
			service.floatCountView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sums the unread messages of every chat session. Without a session manager (logged out) the
	 * count is 0.
	 */
	static int countUnread(PadImManagerService service) {
		int unread = 0;
		if (service.connection != null) {
			// Example: sessions with 2, 0 and 5 unread give 7, so the badge shows 7 and is
			// visible; a total of 0 hides it.
			for (MessageSession session : service.connection.getChatSessions()) {
				unread += session.getUnReadCount();
			}
		}
		return unread;
	}
}
