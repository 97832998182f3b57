/*
 * A fixed record of one buddy's status change: its uin, new online state and client type. It has
 * no setters, so it never changes after construction.
 */
package com.tencent.android.pad.account;

import com.tencent.android.pad.account.UserStatus.OnlineState;

/**
 * A buddy's status change (buddies_status_change of the web channel).
 */
public class BuddyStatus {

	private String uin;

	private OnlineState onlineState;

	/** the client the buddy is on, as the channel names it (a number) */
	private String clientType;

	public BuddyStatus(String uin, OnlineState onlineState, String clientType) {
		this.uin = uin;
		this.onlineState = onlineState;
		this.clientType = clientType;
	}

	public String getUin() {
		return uin;
	}

	public OnlineState getOnlineState() {
		return onlineState;
	}

	public String getClientType() {
		return clientType;
	}
}
