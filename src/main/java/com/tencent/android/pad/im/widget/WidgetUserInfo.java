/*
 * Holds one widget account's login identity and session keys, copied from a UserInfo and converted
 * back with toUserInfo. saveToPrefs and loadFromPrefs write and read these values as
 * widget_userinfo_* keys in the same "MessageWidget" file that WidgetPrefs uses. A uin of "1000"
 * is the load default and marks an account that was never saved. clearPrefs empties that whole
 * file.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.UserInfo;

import java.io.Serializable;

public class WidgetUserInfo implements Serializable {
	/**
	 * Fields are package-private, so classes in this package can read and write them directly
	 * without the accessors.
	 */
	String uin;
	String pwdMd5;
	String ptuin;
	String skey;
	String webqqkey;
	String vfWebqq;
	String nick;
	String clientId;
	boolean headOk = false;
	boolean enabled = false;

	public WidgetUserInfo() {

	}

	/**
	 * vfWebqq stays null and enabled stays false; only the values copied below and nick are set.
	 */
	public WidgetUserInfo(UserInfo u, String nick) {
		uin = u.getUin();
		pwdMd5 = u.getPass_md5_1();
		ptuin = u.getPtuin();
		skey = u.getSkey();
		webqqkey = u.getWebqqkey();
		clientId = u.getClientId();
		headOk = false;
		this.nick = nick;
	}

	/**
	 * nick is left null here; saveToPrefs replaces an empty nick with the uin.
	 */
	public WidgetUserInfo(String uin, String pwdMd5, String ptuin, String skey,
			String webqqkey, String vfWebQQ, String clientId) {
		this.uin = uin;
		this.pwdMd5 = pwdMd5;
		this.ptuin = ptuin;
		this.skey = skey;
		this.webqqkey = webqqkey;
		this.vfWebqq = vfWebQQ;
		this.clientId = clientId;
		this.headOk = false;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public boolean isHeadOk() {
		return headOk;
	}

	public void setHeadOk(boolean headOk) {
		// The new value is logged before it is stored.
		Logger.v("SetWidgetHeadStatus", headOk + "");
		this.headOk = headOk;
	}

	public String getVfWebqq() {
		return vfWebqq;
	}

	public void setVfWebqq(String vfWebqq) {
		this.vfWebqq = vfWebqq;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getPassMd5() {
		return pwdMd5;
	}

	public void setPassMd5(String pass_md5) {
		this.pwdMd5 = pass_md5;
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

	public Pair<String, String> getPtuinAndSkey() {
		return new Pair<String, String>(ptuin, skey);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Refreshes only the identity and key fields; nick, vfWebqq, headOk and enabled keep their
	 * current values.
	 */
	public void updateFromUserInfo(UserInfo u) {
		uin = u.getUin();
		pwdMd5 = u.getPass_md5_1();
		ptuin = u.getPtuin();
		skey = u.getSkey();
		webqqkey = u.getWebqqkey();
		clientId = u.getClientId();
	}

	/**
	 * Synchronized on this instance, so two saves of the same object do not interleave. An empty
	 * nick is replaced by uin on the object itself as well as in the stored value.
	 */
	public synchronized void saveToPrefs(Context ctx) {
		SharedPreferences pref = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		Editor e = pref.edit();
		e.putString("widget_userinfo_uin", uin);
		e.putString("widget_userinfo_pwd_1", pwdMd5);
		e.putString("widget_userinfo_ptuin", ptuin);
		e.putString("widget_userinfo_skey", skey);
		e.putString("widget_userinfo_webqqkey", webqqkey);
		e.putString("widget_userinfo_vfwebqq", vfWebqq);
		if (TextUtils.isEmpty(nick))
			nick = uin;
		e.putString("widget_userinfo_nick", nick);
		e.putString("widget_userinfo_client", clientId);
		e.putBoolean("widget_userinfo_headok", headOk);
		e.putBoolean("widget_userinfo_enable", enabled);
		e.commit();
	}

	public WidgetUserInfo loadFromPrefs(Context ctx) {
		SharedPreferences pref = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);

		// "1000" is the value isUinUnset treats as unset. The other strings default to "", and
		// both flags default to false.
		uin = pref.getString("widget_userinfo_uin", "1000");
		pwdMd5 = pref.getString("widget_userinfo_pwd_1", "");
		ptuin = pref.getString("widget_userinfo_ptuin", "");
		skey = pref.getString("widget_userinfo_skey", "");
		webqqkey = pref.getString("widget_userinfo_webqqkey", "");
		vfWebqq = pref.getString("widget_userinfo_vfwebqq", "");
		nick = pref.getString("widget_userinfo_nick", "");
		clientId = pref.getString("widget_userinfo_client", "");
		headOk = pref.getBoolean("widget_userinfo_headok", false);
		enabled = pref.getBoolean("widget_userinfo_enable", false);
		return this;
	}

	/**
	 * e.clear() removes every key in "MessageWidget", including the friend lists, statuses, heads
	 * and unread count stored by WidgetPrefs. Neither ctx nor excludeUin is read.
	 */
	public void clearPrefs(Context ctx, String excludeUin) {
		SharedPreferences pref = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
				// 清空数据
			Editor e = pref.edit();
			e.clear().commit();
		
	}

	public boolean isUinUnset() {
		// True for a null uin or for the "1000" load default.
		return uin == null || uin.equals("1000");
	}
	
	public UserInfo toUserInfo() {
		UserInfo userInfo = new UserInfo();
		userInfo.setUin(uin);
		userInfo.setPass_md5_1(pwdMd5);
		userInfo.setPtuin(ptuin);
		// The skey passed to UserInfo is the stored skey field. vfWebqq,
		// nick and the flags are not carried over.
		userInfo.setSkey(skey);
	    userInfo.setWebqqkey(webqqkey);
	    userInfo.setClientId(clientId);
	    userInfo.setPass_md5_1(pwdMd5);
	    return userInfo;
	}
}
