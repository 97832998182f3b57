/*
 * Carries one login status to the service's reconnect, so the status is fixed when the task is
 * created, not when it runs.
 */
package com.tencent.android.pad.imservice;

/**
 * Runs reconnect on the service's handler thread with the status it was posted with.
 */
class ApplyIntTask implements Runnable {
	final PadImManagerService service;
	private final int loginStatus;

	ApplyIntTask(PadImManagerService service, int loginStatus) {
		this.service = service;
		this.loginStatus = loginStatus;
	}

	@Override
	public void run() {
		service.reconnect(loginStatus);
	}
}
