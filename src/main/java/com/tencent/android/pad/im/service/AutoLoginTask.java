/*
 * Calls the service's loginFacadeRef.autoLogin with the service itself as listener, reaching the
 * service through the receiver's qqService.
 */
package com.tencent.android.pad.im.service;

/**
 * Posted a few seconds after the network changed: the service signs in again.
 */
class AutoLoginTask implements Runnable {

	private final ConnectivityReceiver receiver;

	AutoLoginTask(ConnectivityReceiver receiver) {
		this.receiver = receiver;
	}

	public void run() {
		receiver.qqService.loginFacadeRef.autoLogin(receiver.qqService);
	}
}
