/*
 * Carries a queued batch of recent-contact changes back into FriendManager.updateRecentContacts
 * when the pending queue is drained.
 */
package com.tencent.android.pad.im.friend;

import com.tencent.qplus.data.Contact;

class RecentContactRunnable implements Runnable {
	private final Contact[] contacts;
	final FriendManager manager;

	RecentContactRunnable(FriendManager manager, Contact[] contacts) {
		this.manager = manager;
		this.contacts = contacts;
	}

	@Override
	public void run() {
		this.manager.updateRecentContacts(this.contacts);
	}
}
