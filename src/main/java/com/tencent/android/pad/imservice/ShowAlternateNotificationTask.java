/*
 * Posts under the fixed ImManagerService.NOTIFY_ID_SESSION, so each post replaces the one before.
 * NotifyWithNextIdTask differs: its id grows with every post.
 */
package com.tencent.android.pad.imservice;

import android.app.Notification;

import com.tencent.qplus.service.ImManagerService;

/**
 * Posts the new-message notice under the session id, so the latest message replaces the previous
 * notice instead of stacking.
 */
class ShowAlternateNotificationTask implements Runnable {
	final PadImManagerService service;
	private final Notification notification;

	ShowAlternateNotificationTask(PadImManagerService service, Notification notification) {
		this.service = service;
		this.notification = notification;
	}

	@Override
	public void run() {
		service.notificationManager.notify(ImManagerService.NOTIFY_ID_SESSION, notification);
	}
}
