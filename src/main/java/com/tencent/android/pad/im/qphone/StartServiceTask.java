/*
 * As a TimerTask it runs on the Timer's thread. It only starts autoLoginThread, and a Thread can
 * be started once.
 */
package com.tencent.android.pad.im.qphone;

import java.util.TimerTask;

/**
 * Run a moment after the service is created: the thread that signs the account in starts.
 */
class StartServiceTask extends TimerTask {

	private final QPhoneService service;

	StartServiceTask(QPhoneService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.autoLoginThread.start();
	}
}
