/*
 * Holds the sync account's sign-in data in one shared instance, together with a flag set from
 * outside that isKeptAlive reports back unchanged.
 */
package com.tencent.android.pad.im.contacts;

import com.google.inject.Singleton;
import com.tencent.android.pad.account.UserInfo;

/**
 * The account that contacts sync logs in with. It always logs in hidden, so that syncing the
 * contacts does not show the user online (PTLoginLib checks for this class).
 */
@Singleton
public class ContactsCache extends UserInfo {

	/** a screen is bound to ContactsService */
	private boolean bound;

	public void setBound(boolean bound) {
		this.bound = bound;
	}

	/**
	 * The account stays signed in while a screen is bound to the service, even when the online
	 * states are not synced.
	 */
	public boolean isKeptAlive() {
		// Only the bound flag decides this, and it stays false until setBound(true) is called.
		return bound;
	}
}
