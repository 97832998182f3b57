/*
 * Groups the two enums for an account: its visible online state and how far its login has
 * progressed.
 */
package com.tencent.android.pad.account;

/**
 * The states of an account in the web sign-in: how it shows to its buddies, and how far its login
 * has got.
 */
public class UserStatus {

	public enum OnlineState {
		ONLINE, BUSY, HIDDEN, OFFLINE
	}

	public enum LoginState {
		LOGIN, DOINGLOGIN, AUTOLOGIN, UNLOGIN
	}
}
