/*
 * Holds the signed-in account's state in one serializable object. This covers identifiers and
 * password hash, session keys from login, online and login states, and flags for which profile
 * data has loaded. The settings object is transient and is created lazily when first asked for.
 * commit() saves it under the current uin. clear() resets the login-related fields but keeps the
 * client id, login mode and backend flag.
 */
package com.tencent.android.pad.account;

import android.content.Context;

import com.google.inject.Singleton;
import com.tencent.android.pad.account.UserStatus.LoginState;
import com.tencent.android.pad.account.UserStatus.OnlineState;
import com.tencent.android.pad.paranoid.utils.FileHashUtils;
import com.tencent.android.pad.ui.LoginSettings;

import java.io.Serializable;
import java.util.Random;

/**
 * The account of the web sign-in: its uin and password hash, the keys that the sign-in hands out
 * (ptuin, skey, ptwebqq), the state it logs in with and its saved settings.
 */
@Singleton
public class UserInfo implements Serializable {

	/** how the account was signed in: by the phone service, or from the home-screen widget */
	public enum LoginMode {
		QPHONE_MODE, WIDGET_MODE
	}

	/**
	 * The string fields start as empty strings, and clear() returns them to empty strings as well.
	 */
	private String uin = "";

	private String pass_md5_3 = "";

	private String ptuin = "";

	private String skey = "";

	private String webqqkey = "";

	/** null until chosen; the sign-in then takes it from the saved settings */
	private OnlineState onlineState;

	/** not carried when the account is passed in an intent; read again from the preferences */
	private transient LoginSettings uac;

	/**
	 * UNLOGIN both on a new object and after clear().
	 */
	private LoginState loginState = LoginState.UNLOGIN;

	private LoginMode loginMode;

	/** the web client's id, fixed for the life of this account object (as a web page's) */
	private String clientId = String.valueOf(10000000 + new Random().nextInt(90000000));

	private String psessionid = "";

	private String vfwebqq = "";

	/** the own profile, and the own signature, have been read after login */
	private boolean userInfoOver;

	private boolean userInfoSigOver;

	/** USERINFOOVER has been broadcast for this login */
	private boolean userInfoBroadcast;

	/** no screen shows the account: messages only go to notifications */
	private boolean onlyBackendThread = true;

	private int unreadMessageCount;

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
		// Created on first use. After deserialization the field is null again, so the first call
		// makes a new LoginSettings. This is not synchronized.
		if (uac == null) {
			uac = new LoginSettings();
		}
		return uac;
	}

	/**
	 * Takes the password as typed: only its hash (md5 three times over, as the sign-in page hashes
	 * it) is kept.
	 */
	public void setPass_not_md5(String password) {
		// Each hash is applied to the previous result. The typed password itself is never stored
		// in a field.
		this.pass_md5_3 = FileHashUtils.hash(FileHashUtils.hash(FileHashUtils.hash(password)));
	}

	public LoginState getLoginState() {
		return loginState;
	}

	public void setLoginState(LoginState loginState) {
		this.loginState = loginState;
	}

	public LoginMode getLoginMode() {
		return loginMode;
	}

	public String getClientId() {
		return clientId;
	}

	public String getPsessionid() {
		return psessionid;
	}

	public void setPsessionid(String psessionid) {
		this.psessionid = psessionid;
	}

	public String getVfwebqq() {
		return vfwebqq;
	}

	public void setVfwebqq(String vfwebqq) {
		this.vfwebqq = vfwebqq;
	}

	public boolean isUserInfoOver() {
		return userInfoOver;
	}

	public void setUserInfoOver(boolean userInfoOver) {
		this.userInfoOver = userInfoOver;
	}

	public boolean isUserInfoSigOver() {
		return userInfoSigOver;
	}

	public void setUserInfoSigOver(boolean userInfoSigOver) {
		this.userInfoSigOver = userInfoSigOver;
	}

	public boolean isUserInfoBroadcast() {
		return userInfoBroadcast;
	}

	public void setUserInfoBroadcast(boolean userInfoBroadcast) {
		this.userInfoBroadcast = userInfoBroadcast;
	}

	public void setOnlyBackendThread(boolean onlyBackendThread) {
		this.onlyBackendThread = onlyBackendThread;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}

	/**
	 * Saves the account's settings (LoginSettings) under its uin.
	 */
	public void commit(Context context) {
		// The uin must be copied onto the settings before saving, so that they are saved under the
		// current uin and not one set earlier.
		getUac().setUin(uin);
		getUac().saveToPreferences(context);
	}

	/**
	 * Forgets the account: uin, password hash, the keys of the last login and what was loaded
	 * after it. The settings (uac) are cleared on their own.
	 */
	public void clear() {
		// clientId, loginMode and onlyBackendThread are not reset, so a later login on the same
		// object reuses the same client id.
		uin = "";
		pass_md5_3 = "";
		ptuin = "";
		skey = "";
		webqqkey = "";
		psessionid = "";
		vfwebqq = "";
		onlineState = null;
		loginState = LoginState.UNLOGIN;
		userInfoOver = false;
		userInfoSigOver = false;
		userInfoBroadcast = false;
		unreadMessageCount = 0;
	}
}
