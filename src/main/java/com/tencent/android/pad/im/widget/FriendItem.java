/*
 * Holds one friend shown in the widget: uin, nickname, avatar uri, a numeric status and a selected
 * flag.
 */
package com.tencent.android.pad.im.widget;

import android.net.Uri;

public class FriendItem {

	public FriendItem(String uin, String nickname, int status, Uri uri) {
		this.uin = uin;
		this.nickname = nickname;
		this.status = status;
		this.avatarUri = uri;
	}

	/**
	 * The short form starts with status 0 and the default avatar.
	 */
	public FriendItem(String uin, String nickname) {
		this.uin = uin;
		this.nickname = nickname;
		this.status = 0;
		this.avatarUri = WidgetPrefs.DEFAULT_HEAD_URI;// default avatar
	}

	public Uri avatarUri;
	public String uin;
	public String nickname;
	public int status;
	
	/**
	 * OnlineFriendList sets this flag on items that removeSelected then takes out of its list.
	 */
	public boolean selected = false;

}
