package com.tencent.android.pad.im.contacts.login;

/**
 * How QuickLogin signs the sync account in.
 */
public class LoginOptions {

	/** hidden, so that opening a chat from the contacts does not show the user online */
	public boolean hidden = true;
}
