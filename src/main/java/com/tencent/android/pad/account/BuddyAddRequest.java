/*
 * Only a container for the nested result type that carries the requester's nick.
 */
package com.tencent.android.pad.account;

/**
 * A buddy-add request as the web channel hands it on.
 */
public class BuddyAddRequest {

	/**
	 * What BuddyAddFacade.processAddRequest finds out about the requester.
	 */
	public static class BuddyAddResult {
		public String nick;
	}
}
