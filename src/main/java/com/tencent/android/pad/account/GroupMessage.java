/*
 * A chat message from a group. fromUin is the group, sendUin is the member who wrote it, and
 * groupCode is carried alongside. Because of its subclass type, Message2.getContentAsList treats
 * its custom faces as group faces.
 */
package com.tencent.android.pad.account;

import java.util.Date;

import org.json.JSONArray;

/**
 * A message of a group on the web channel: from_uin is the group, sendUin the member who wrote it.
 */
public class GroupMessage extends Message2 {

	private String groupCode;

	private String sendUin;

	public GroupMessage(JSONArray content, boolean isMine, String fromUin, String toUin, Date time, String groupCode,
			String sendUin) {
		// Uses the five-argument constructor, so the type stays null and the message counts as a
		// chat message, not a file notice.
		super(content, isMine, fromUin, toUin, time);
		this.groupCode = groupCode;
		this.sendUin = sendUin;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public String getSendUin() {
		return sendUin;
	}
}
