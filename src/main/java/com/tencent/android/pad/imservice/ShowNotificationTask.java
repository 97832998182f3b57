/*
 * Posts under id 503 each time it runs, so a second call replaces the first notice instead of
 * adding one.
 */
package com.tencent.android.pad.imservice;

import android.app.Notification;

/**
 * Posts the incoming call notice under the fixed id 503, the id that the video side
 * (ICUDelegateImpl.dismissRequestDialog) and CancelNotificationTask cancel.
 */
class ShowNotificationTask implements Runnable {
	final PadImManagerService service;
	private final Notification notification;

	ShowNotificationTask(PadImManagerService service, Notification notification) {
		this.service = service;
		this.notification = notification;
	}

	@Override
	public void run() {
		service.notificationManager.notify(503, notification);
	}
}
