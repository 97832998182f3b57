/*
 * Carries a recent-contact change to the manager's handler, where run calls
 * notifyRecentContactChanged again on that handler's thread.
 */
package com.tencent.qplus.im;

import com.tencent.qplus.data.Contact;

class ContactsChangedTask implements Runnable {
	final ImManagerImpl owner;
	private final Contact [] contacts;

	ContactsChangedTask(ImManagerImpl manager, Contact [] uins) {
		owner = manager;
		contacts = uins;
	}

	@Override
	public void run()
	{
		owner.notifyRecentContactChanged(contacts);
	}
}
