/*
 * Forwards to the service's checkVerifyCode, reaching the service through the auto-login thread
 * that posted this runnable.
 */
package com.tencent.android.pad.im.qphone;

/**
 * Posted by the auto-login thread: the stored account signs in.
 */
class LoginRunnable implements Runnable {

	private final QPhoneService.AutoLoginThread thread;

	LoginRunnable(QPhoneService.AutoLoginThread thread) {
		this.thread = thread;
	}

	public void run() {
		thread.getService().checkVerifyCode();
	}
}
