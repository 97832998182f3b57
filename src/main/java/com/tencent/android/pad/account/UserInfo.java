package com.tencent.android.pad.account;

import com.tencent.android.pad.account.UserStatus.OnlineState;
import com.tencent.android.pad.ui.LoginSettings;

/**
 * The account of the web sign-in: its uin and password hash, the keys that the sign-in hands out
 * (ptuin, skey, ptwebqq), the state it logs in with and its saved settings.
 */
public class UserInfo {

	private String uin = "";

	private String pass_md5_3 = "";

	private String ptuin = "";

	private String skey = "";

	private String webqqkey = "";

	/** null until chosen; the sign-in then takes it from the saved settings */
	private OnlineState onlineState;

	private LoginSettings uac = new LoginSettings();

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getPass_md5_3() {
		return pass_md5_3;
	}

	public void setPass_md5_3(String pass_md5_3) {
		this.pass_md5_3 = pass_md5_3;
	}

	public String getPtuin() {
		return ptuin;
	}

	public void setPtuin(String ptuin) {
		this.ptuin = ptuin;
	}

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public String getWebqqkey() {
		return webqqkey;
	}

	public void setWebqqkey(String webqqkey) {
		this.webqqkey = webqqkey;
	}

	public OnlineState getOnlineState() {
		return onlineState;
	}

	public void setOnlineState(OnlineState onlineState) {
		this.onlineState = onlineState;
	}

	public LoginSettings getUac() {
		return uac;
	}
}
