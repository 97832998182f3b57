/*
 * Holds one message: sender, receiver, time, an optional file-notice type and the raw JSON content
 * array. The array is stored as received and parsed again on every getContentAsList call.
 * getContentAsString builds on that list and keeps only the text pieces. msgid and noTips are set
 * after construction.
 */
package com.tencent.android.pad.account;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * A message of the web channel (poll2): sender, receiver, time and the content array as the
 * channel sends it. File notices are messages too, of their own type, with the notice as text.
 */
public class Message2 {

	public enum MessageType {
		FILESEND, FILERECEIVE, FILEREJECT
	}

	private JSONArray content;

	private boolean isMine;

	private String fromUin;

	private String toUin;

	private Date time;

	/** null for a chat message */
	private MessageType type;

	private int msgid;

	/** shown without the new-message notice (sound, notification) */
	private boolean noTips;

	public Message2(JSONArray content, boolean isMine, String fromUin, String toUin, Date time) {
		this(content, isMine, fromUin, toUin, time, null);
	}

	public Message2(JSONArray content, boolean isMine, String fromUin, String toUin, Date time, MessageType type) {
		this.content = content;
		this.isMine = isMine;
		this.fromUin = fromUin;
		this.toUin = toUin;
		this.time = time;
		this.type = type;
	}

	public JSONArray getContent() {
		return content;
	}

	/**
	 * Builds a new list on every call, in array order. Items for which fromJson returns null (the
	 * font entry) are left out.
	 */
	public List<MessageElement> getContentAsList() {
		List<MessageElement> list = new ArrayList<MessageElement>();
		for (int i = 0; i < content.length(); i++) {
			// The subclass test decides the face type. A cface item becomes GROUPCFACE inside a
			// GroupMessage and CFACE otherwise.
			MessageElement element = MessageElement.fromJson(content.opt(i), this instanceof GroupMessage);
			if (element != null) {
				list.add(element);
			}
		}
		return list;
	}

	/**
	 * The text of the message, faces and pictures left out.
	 */
	public String getContentAsString() {
		// For example, the content ["font",…], "hi ", ["face",x], "there" gives "hi there". A
		// message with only pictures gives an empty string.
		StringBuilder text = new StringBuilder();
		for (MessageElement element : getContentAsList()) {
			if (element.getType() == MessageElement.ElementType.TEXT) {
				text.append(element.getText());
			}
		}
		return text.toString();
	}

	public String getFromUin() {
		return fromUin;
	}

	public String getToUin() {
		return toUin;
	}

	public Date getTime() {
		return time;
	}

	public int getMsgid() {
		return msgid;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}

	public void setNoTips(boolean noTips) {
		this.noTips = noTips;
	}
}
