/*
 * Gets the unread total from UnreadBadgeUpdater.countUnread, which is 0 when logged out, and gives
 * it to MessageWidget.setUnreadCount with the service as context.
 */
package com.tencent.android.pad.imservice;

import com.tencent.android.pad.im.widget.MessageWidget;

/**
 * Puts the current number of unread chat messages on the home-screen message widget.
 */
class RefreshMessageWidgetTask implements Runnable {
	final PadImManagerService service;

	RefreshMessageWidgetTask(PadImManagerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		MessageWidget.setUnreadCount(service, UnreadBadgeUpdater.countUnread(service));
	}
}
