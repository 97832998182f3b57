/*
 * Carries a buddy message from the poll thread. When run, it appends the message to the service's
 * messageQ, then shows a notification for the sender with the group flag set to false.
 */
package com.tencent.android.pad.im.qphone;

import com.tencent.android.pad.account.Message2;

/**
 * A buddy's message, on the service's main thread: it is queued and told of by a notification.
 */
class P2PMessageRunnable implements Runnable {

	private final QPhoneService.PollThread thread;

	private final String fromUin;

	private final Message2 message;

	P2PMessageRunnable(QPhoneService.PollThread thread, String fromUin, Message2 message) {
		this.thread = thread;
		this.fromUin = fromUin;
		this.message = message;
	}

	public void run() {
		QPhoneService service = thread.getService();
		service.messageQ.add(message);
		service.showNewMessageNotification(fromUin, false);
	}
}
