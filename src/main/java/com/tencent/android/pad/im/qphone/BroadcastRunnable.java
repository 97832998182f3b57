/*
 * Pairs one broadcast type with the service that sends it, so the send can be posted as a Runnable
 * and run later.
 */
package com.tencent.android.pad.im.qphone;

import com.tencent.android.pad.paranoid.IParanoidBroadcast;
import com.tencent.android.pad.paranoid.utils.BroadcastFacade;

/**
 * Sends one of the service's IM broadcasts (kicked off, connection lost) from its main thread.
 */
class BroadcastRunnable implements Runnable {

	private final QPhoneService service;

	private final IParanoidBroadcast.BroadcastType type;

	BroadcastRunnable(QPhoneService service, IParanoidBroadcast.BroadcastType type) {
		this.service = service;
		this.type = type;
	}

	public void run() {
		// Each run builds a new BroadcastFacade from the service's application, not from the
		// service itself.
		new BroadcastFacade(service.getApplication()).send(type);
	}
}
