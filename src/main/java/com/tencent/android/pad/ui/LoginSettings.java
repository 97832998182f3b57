/*
 * Holds one account's login settings and stores them in two forms: a JSON string through
 * toJsonString and fromJsonString, and a SharedPreferences file named PREFERENCE_PREFIX plus the
 * uin through saveToPreferences and loadFromPreferences. On load, the code first checks the
 * "default" preferences for an entry keyed "uac" plus the uin. When that entry is present, the
 * settings are reset to defaults, saved to the per-uin file, and the entry is removed. The
 * password is written to either form only when savePwd is set. Setters only change fields, and
 * nothing is stored until a save method runs.
 */
package com.tencent.android.pad.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.SkinDefaults;
import com.tencent.qplus.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSettings {
	/**
	 * @param md5Pwd the md5Pwd to set
	 */
	public void setMd5Pwd(String md5Pwd) {
		this.md5Pwd = md5Pwd;
	}

	public static final String PREFERENCE_PREFIX = "Setting.";

	/**
	 * Online status codes held in memory; the preferences file stores them as 0, 1 and 2 instead.
	 */
	private static final int STATUS_DEFAULT = 100;

	private static final int STATUS_BUSY = 101;

	private static final int STATUS_AWAY = 102;
	
	private static final String UNKNOW_UIN = "100";

	private JSONObject json;

	private String md5Pwd;

	private String uin;

	private int onlineStatus;

	private boolean autoLogin;

	private boolean savePwd;

	private boolean vibrate;

	private boolean sound;

	private boolean gPicture;

	private int skin = SkinDefaults.getDefaultSkin();

	private int textSize = SkinDefaults.getDefaultFont();

	public String getMd5Pwd() {
		return md5Pwd;

	}

	/**
	 * 返回用户设置信息json对象的字符串形式,如果json对象为空,则先创建一个
	 */
	public String toJsonString() {
		try {
			// Reuses the object read by fromJsonString, so any extra keys that string held stay in
			// the output.
			if (json == null)
				json = new JSONObject();
			json.put("uin", uin);
			if (savePwd) {
				json.put("md5_1Pwd", md5Pwd);
			}else json.put("md5_1Pwd", "");
			json.put("onLineStatusWhileLogin", onlineStatus);
			json.put("isAutoLogin", autoLogin);
			json.put("isSavedPwd", savePwd);
			json.put("isSound", sound);
			json.put("isGPicture", gPicture);
			json.put("isVibrate", vibrate);
			json.put("skin", skin);
			json.put("textSize", textSize);
		} catch (JSONException ex) {
			// A failed put is only logged, and the object is still serialized with whatever it
			// holds.
			Logger.error("UACInfo", ex);
		}
		return json.toString();

	}

	/**
	 * 根据json字符串形式的用户信息表，封装用户信息
	 */
	public LoginSettings fromJsonString(String info) {
		try {
			// Fields are read in order, and the first missing or mistyped key stops the read:
			// earlier fields take the new values, later fields keep their old values, and the
			// error is only logged.
			json = new JSONObject(info);
			uin = json.getString("uin");
			md5Pwd = json.getString("md5_1Pwd");
			onlineStatus = json.getInt("onLineStatusWhileLogin");
			autoLogin = json.getBoolean("isAutoLogin");
			savePwd = json.getBoolean("isSavedPwd");
			sound = json.getBoolean("isSound");
			gPicture = json.getBoolean("isGPicture");
			vibrate = json.getBoolean("isVibrate");
			skin = json.getInt("skin");
			textSize = json.getInt("textSize");

		} catch (JSONException ex) {
			Logger.error("UACInfo", ex);
		}
		return this;
	}

	public int getSkin() {
		return skin;
	}

	public void setSkin(int skin) {
		this.skin = skin;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean isSavePwd() {
		return savePwd;
	}

	public void setSavePwd(boolean savePwd) {
		this.savePwd = savePwd;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public boolean isSound() {
		return sound;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}

	public boolean isLoadImageEnabled() {
		return gPicture;
	}

	public void setGPicture(boolean picture) {
		gPicture = picture;
	}

	@SuppressWarnings("deprecation")
	public void saveToPreferences(Context context) {
		SharedPreferences defaultPref = context.getSharedPreferences("default", Context.MODE_PRIVATE);
        SharedPreferences preferences = BaseDesktopApplication.instance.getBaseContext().getSharedPreferences(LoginSettings.PREFERENCE_PREFIX + uin, Context.MODE_PRIVATE);

        // Removing this entry first means a later load reads this per-uin file instead of
        // resetting the settings.
        defaultPref.edit().remove(uacKey(uin)).commit();
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("uin", uin);
		if (savePwd) {
			editor.putString("md5_1pwd", md5Pwd);
		} else {
			// Both password keys are removed when savePwd is off, so no stored password survives
			// the save.
			editor.remove("md5_pwd");
			editor.remove("md5_1pwd");
		}
		editor.putBoolean("isAutoLogin", autoLogin);
		editor.putBoolean("isSavedPwd", savePwd);
		editor.putBoolean("isSound", sound);

        editor.putBoolean("isGPicture", gPicture);

        editor.putBoolean("isVibrate", vibrate);
		int state = 0;
		// Away (102) is stored as 1, busy (101) as 2 and every other status as 0, so a status such
		// as 103 comes back from loadFromPreferences as 100.
		if (onlineStatus == STATUS_AWAY) {
			state = 1;
		} else if (onlineStatus == STATUS_BUSY) {
			state = 2;
		}
		editor.putInt("onlineState", state);
		editor.putInt("skin", skin);
		editor.putInt("textSize", textSize);
		editor.commit();
		Logger.info("Test", "" + preferences.getBoolean("isVibrate", false));
	}

	@SuppressWarnings("deprecation")
	public LoginSettings loadFromPreferences(Context context, String uin) {
        SharedPreferences preferences = BaseDesktopApplication.instance.getSharedPreferences(PREFERENCE_PREFIX
                + uin, Context.MODE_PRIVATE);

        SharedPreferences defaultPref = context.getSharedPreferences("default", Context.MODE_PRIVATE);

        String strUac = defaultPref.getString(uacKey(uin), null);
		Logger.debug("uac", "loadUAC,strUac present = " + (strUac != null));
		// A blank or missing entry means the per-uin file is the source, and each key has its own
		// default when absent.
		if (strUac == null || strUac.trim().length() <= 0) {
			this.uin = uin;
			savePwd = preferences.getBoolean("isSavedPwd", false);
			md5Pwd = preferences.getString("md5_1pwd", "");
			autoLogin = preferences.getBoolean("isAutoLogin", false);
			sound = preferences.getBoolean("isSound", true);

            gPicture = preferences.getBoolean("isGPicture", true);

            vibrate = preferences.getBoolean("isVibrate", false);
			int state = preferences.getInt("onlineState", 0);
			if (state == 1) {
				onlineStatus = STATUS_AWAY;
			} else if (state == 2) {
				onlineStatus = STATUS_BUSY;
			} else {
				onlineStatus = STATUS_DEFAULT;
			}
			SharedPreferences unlogin = PreferenceManager.getDefaultSharedPreferences(context);
			int skinUnlogin = unlogin.getInt("skin_unlogin", SkinDefaults.getDefaultSkin());
			int fontUnlogin = unlogin.getInt("font_unlogin", SkinDefaults.getDefaultFont());
			// Skin and text size fall back first to the values kept for the logged-out screen in
			// the app's default preferences, then to SkinDefaults.
			skin = preferences.getInt("skin", skinUnlogin);
			textSize = preferences.getInt("textSize", fontUnlogin);
		} else {
			// clear sets savePwd to false, so the save below removes any stored password for this
			// uin, while md5Pwd in memory keeps its old value.
			clear();
			this.uin = uin;
			saveToPreferences(context);
			defaultPref.edit().remove(uacKey(uin)).commit();
		}
		Logger.debug("uac", "loadUAC: " + this);
		return this;
	}

	private String uacKey(String uin) {
		return "uac" + uin;
	}

	public static void deletePreferences(Context context, String uin) {
		// Context.deleteFile removes a file of this name from the app's private files directory,
		// which is separate from the preferences cleared next.
		context.deleteFile(PREFERENCE_PREFIX + uin + ".cfg");
		context.getSharedPreferences(LoginSettings.PREFERENCE_PREFIX + uin, Context.MODE_PRIVATE).edit()
				.clear().commit();
	}
	
	public void clear(){
		// md5Pwd is not reset here.
		uin = UNKNOW_UIN;
		autoLogin = false;
		savePwd = false;
		sound = true;
		vibrate = false;
		gPicture = true;
		onlineStatus = STATUS_DEFAULT;
		skin = SkinDefaults.getDefaultSkin();
		textSize = SkinDefaults.getDefaultFont();

	}

}
