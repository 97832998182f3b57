/*
 * Holds a buddy's uin and display name as found by AccountHelper.getContact; only the name can be
 * read back.
 */
package com.tencent.android.pad.im.contacts.data;

/**
 * A buddy as the contacts sync wrote it into the contacts: its uin and shown name.
 */
public class ContactInfo {

	private String uin;

	private String nick;

	public ContactInfo(String uin, String nick) {
		this.uin = uin;
		this.nick = nick;
	}

	public String getNick() {
		return nick;
	}
}
