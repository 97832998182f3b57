/*
 * Posts under service.notificationIdLimit and then increments it: with the counter at 600, this
 * post uses 600 and the next one 601.
 */
package com.tencent.android.pad.imservice;

import android.app.Notification;

/**
 * Posts the notification under a new id taken from the service's id range, so notices stack
 * instead of replacing each other. The range is cancelled together when the UI comes to the front.
 */
class NotifyWithNextIdTask implements Runnable {
	final PadImManagerService service;
	private final Notification notification;

	NotifyWithNextIdTask(PadImManagerService service, Notification notification) {
		this.service = service;
		this.notification = notification;
	}

	@Override
	public void run() {
		service.notificationManager.notify(service.notificationIdLimit++, notification);
	}
}
