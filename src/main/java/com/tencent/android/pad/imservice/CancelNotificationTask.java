/*
 * Cancels notification 503 on the service's notification manager; when nothing is posted under
 * that id, this has no effect.
 */
package com.tencent.android.pad.imservice;

/**
 * Removes the incoming call notice (id 503) when the caller has given up.
 */
class CancelNotificationTask implements Runnable {
	final PadImManagerService service;

	CancelNotificationTask(PadImManagerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.notificationManager.cancel(503);
	}
}
