/*
 * Holds one incoming buddy-add request, read from a JSON object, together with a nick that can be
 * filled in later through setNick.
 */
package com.tencent.android.pad.account;

import org.json.JSONObject;

/**
 * A request to add the user as a buddy (system_message of the web channel: from_uin, msg).
 */
public class BuddyAddMessage {

	private String fromUin;

	private String requestMessage;

	/** the requester's nick, when known */
	private String nick;

	public BuddyAddMessage(JSONObject json, String nick) {
		// optString yields an empty string rather than null when the key is absent.
		this.fromUin = json.optString("from_uin");
		this.requestMessage = json.optString("msg");
		this.nick = nick;
	}

	public String getFromUin() {
		return fromUin;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
