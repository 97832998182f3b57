/*
 * Carries a group message from the poll thread. When run, it appends the message to the service's
 * messageQ, then shows a notification for the group uin with the group flag set to true.
 */
package com.tencent.android.pad.im.qphone;

import com.tencent.android.pad.account.GroupMessage;

/**
 * A group's message, on the service's main thread: it is queued and told of by a notification.
 */
class GroupMessageRunnable implements Runnable {

	private final QPhoneService.PollThread thread;

	private final GroupMessage message;

	private final String groupUin;

	GroupMessageRunnable(QPhoneService.PollThread thread, GroupMessage message, String groupUin) {
		this.thread = thread;
		this.message = message;
		this.groupUin = groupUin;
	}

	public void run() {
		QPhoneService service = thread.getService();
		service.messageQ.add(message);
		service.showNewMessageNotification(groupUin, true);
	}
}
