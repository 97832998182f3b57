/*
 * A mutable record of one file offered by a buddy, filled in through setters. Every field stays
 * null or 0 until it is set. FileSessionAdapter lists these records and looks them up by transfer
 * id.
 */
package com.tencent.android.pad.account;

import com.tencent.android.pad.ui.AvatarDrawable;

/**
 * A file a buddy offers on the web channel (file_message, mode recv), until it is taken or
 * refused.
 */
public class FileSession {

	/**
	 * FileSessionAdapter.findItemBySessionId matches this value against a transfer's lc_id divided
	 * by 4096.
	 */
	private int sessionid;

	private String fileName;

	private String frienduin;

	private String friendName;

	private AvatarDrawable friendHeadImg;

	private String toUin;

	private int msgId;

	public int getSessionid() {
		return sessionid;
	}

	public void setSessionid(int sessionid) {
		this.sessionid = sessionid;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFrienduin() {
		return frienduin;
	}

	public void setFrienduin(String frienduin) {
		this.frienduin = frienduin;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public AvatarDrawable getFriendHeadImg() {
		return friendHeadImg;
	}

	public void setFriendHeadImg(AvatarDrawable friendHeadImg) {
		this.friendHeadImg = friendHeadImg;
	}

	public String getToUin() {
		return toUin;
	}

	public void setToUin(String toUin) {
		this.toUin = toUin;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
}
