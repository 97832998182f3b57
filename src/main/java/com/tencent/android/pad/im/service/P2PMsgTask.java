/*
 * Runnable holding only the poll thread and the sender's uin. Its run asks the service to show the
 * new-message notification for that uin, passing false.
 */
package com.tencent.android.pad.im.service;

/**
 * Posted on the service's thread after a buddy's message has been handed on: the notification
 * tells of it.
 */
class P2PMsgTask implements Runnable {

	private final QQService.PollThread pollThread;

	private final String fromUin;

	P2PMsgTask(QQService.PollThread pollThread, String fromUin) {
		this.pollThread = pollThread;
		this.fromUin = fromUin;
	}

	public void run() {
		pollThread.getService().showNewMessageNotification(fromUin, false);
	}
}
