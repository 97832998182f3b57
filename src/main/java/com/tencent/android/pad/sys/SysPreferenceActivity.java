/*
 * Fills the settings screen from the signed-in user's stored settings, or from fixed defaults when
 * logged out, shows it inside a titled frame, and writes each change back. Toggles and the group
 * mask go through onPreferenceChange, which updates the per-user LoginSettings and copies the
 * value into this screen's SharedPreferences. Skin and font are picked in other activities. Their
 * new values arrive through onSharedPreferenceChanged, which refreshes the row summaries and saves
 * the value either for the user or under the logged-out keys. That listener is registered at the
 * end of onCreate and removed in onDestroy.
 */
package com.tencent.android.pad.sys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.ui.LoginSettings;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.desktop.AboutUsActivity;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication.LoginState;
import com.tencent.android.pad.paranoid.skin.SkinGridActivity;
import com.tencent.android.pad.paranoid.skin.SkinPreferenceActivity;
import com.tencent.android.pad.paranoid.skin.TextSizeSelectorActivity;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.android.pad.stock.StockPreferenceActivity;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.ImException;

import java.util.ArrayList;

public class SysPreferenceActivity extends SkinPreferenceActivity implements OnSharedPreferenceChangeListener, OnPreferenceChangeListener {
	private final String TAG = "SysPreference";
	private static final int DEFAULT_VALUE = 0;
	/**
	 * Shared preferences behind this screen's rows; assigned first thing in onCreate, before any
	 * listener can run.
	 */
	private SharedPreferences preferences = null;
	/** Rows whose summary shows the current skin or font; refreshed when this screen comes back. */
	private final ArrayList<ConfigPreferenceGroup> preferenceGroups = new ArrayList<ConfigPreferenceGroup>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.preferences = this.getPreferenceManager().getSharedPreferences();

		LoginSettings loginSettings = new LoginSettings();
		// These values are committed before addPreferencesFromResource, so the inflated rows read
		// them as their current state. Logged out, the rows start with sound on, vibrate off,
		// group pictures on and mask "0".
		if (LoginState.LOGIN == BaseDesktopApplication.loginState) {
			loginSettings.loadFromPreferences(this, ImManager.getMyInfo().getUin());
			Editor editor = preferences.edit();
			editor.putBoolean("sound", loginSettings.isSound());
			editor.putBoolean("vibrate", loginSettings.isVibrate());
			editor.putBoolean("gpicture", loginSettings.isLoadImageEnabled());
			// Stored as a string because the mask summary code and onPreferenceChange read it back
			// with Integer.parseInt.
			editor.putString("mask", String.valueOf(ImManager.getFriendsBo().getGroupList().groupMaskData.globalMask));
			editor.commit();
		} else {
			Editor editor = preferences.edit();
			editor.putBoolean("sound", true);
			editor.putBoolean("vibrate", false);
			editor.putBoolean("gpicture", true);
			editor.putString("mask", "0");
			editor.commit();
		}

		addPreferencesFromResource(R.xml.setting);
		// 列表移入带标题的框架布局中显示
		applySkinLayout = false;
		// The list is made transparent (background and cache colour hint 0) and moved into the
		// content area of the news_frame layout. It has to be removed from its old parent first,
		// because a view can have only one parent.
		ListView parent1 = getListView();
		parent1.setBackgroundColor(0);
		parent1.setCacheColorHint(0);
		ViewGroup parent2 = (ViewGroup) parent1.getParent();
		parent2.removeView(parent1);
		LayoutInflater inflater = this.getLayoutInflater();

		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.news_frame, null);
		TextView title_view = (TextView) view.findViewById(R.id.title_text);
		title_view.setText("系统设置");
		ViewGroup ll_content = (ViewGroup) view.findViewById(R.id.content);
		ll_content.addView(parent1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(view);

		// Only turning lock on has an effect in onPreferenceChange.
		findPreference("lock").setOnPreferenceChangeListener(this);

		// 对部分选项设置显示说明
		String sMask = preferences.getString("mask", "0");
		// The summary string is looked up by name; for example, mask "3" resolves to the string
		// resource mask_text_3.
		int iMask = Integer.parseInt(sMask);
		Preference preferenceMask = findPreference("mask");
		String strResourceID = "mask_text_" + iMask;
		int id = this.getResources().getIdentifier(strResourceID, "string", getPackageName());
		preferenceMask.setSummary(id);
		preferenceMask.setOnPreferenceChangeListener(this);

		int index = preferences.getInt("skin", 0);
		Preference preferenceBg = findPreference("skin");
		// Non-negative indexes map to bg_text_<index>; for example, skin 2 shows bg_text_2.
		if (index < 0) {
			// 自定义
			preferenceBg.setSummary(R.string.bg_text_custom);
		} else {
			strResourceID = "bg_text_" + index;
			int idx = this.getResources().getIdentifier(strResourceID, "string", getPackageName());
			preferenceBg.setSummary(idx);
		}

		// When no font is stored yet, the summary uses index 1 (textsize_text_1).
		int index_test = preferences.getInt("font", 1);
		Preference preferenceSize = findPreference("font");
		String strResourceID_test = "textsize_text_" + index_test;
		int id_text = this.getResources().getIdentifier(strResourceID_test, "string", getPackageName());
		preferenceSize.setSummary(id_text);

		// When logged out, the QQ category is disabled and the sound, picture and vibrate rows get
		// no change listener. The handlers that read ImManager.getMyInfo() therefore run only
		// while logged in.
		if (BaseDesktopApplication.loginState != LoginState.LOGIN) {
			Preference qqCategory = findPreference("qq_category");
			qqCategory.setEnabled(false);
		} else {
			findPreference("sound").setOnPreferenceChangeListener(this);
			findPreference("gpicture").setOnPreferenceChangeListener(this);
			findPreference("vibrate").setOnPreferenceChangeListener(this);
		}
		// Registered last, so the commits made above in onCreate never reach
		// onSharedPreferenceChanged.
		this.preferences.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Each group registered here gets notifyChanged on every resume; a group added twice is
	 * notified twice.
	 */
	void registerPreferenceGroup(ConfigPreferenceGroup group) {
		preferenceGroups.add(group);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The selectors change skin and font while this screen is covered.
		for (ConfigPreferenceGroup group : preferenceGroups) {
			group.notifyChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made at the end of onCreate.
		this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// newValue is compared as text, so isON is true only when its string is "true" in any
		// case; list values such as "1" give false.
		boolean isON = "true".equalsIgnoreCase(newValue.toString());
		String key = preference.getKey();
		Logger.d(TAG, "key : " + key);
		// Turning lock on saves the current requested orientation in the default shared
		// preferences as screen_orientation. Turning it off does nothing here.
		if ("lock".equalsIgnoreCase(key) && isON) {
			Logger.d("lockscreen_pref", "SYSPREPERENCE_onPreferenceChange:LOCK" + ":" + isON);
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putInt("screen_orientation", getRequestedOrientation());
			editor.commit();
		} else if ("mask".equalsIgnoreCase(key)) {
			// Any value other than 0, 1 or 3 leaves this at 0, and 0 is what gets stored below. An
			// ImException stores nothing and keeps the old value.
			int mask_index = 0;
			try {
				Preference preferenceMask = findPreference("mask");
				// Worked case: choosing "1" sets the global group mask to 1, calls reportKey with
				// 74, shows mask_text_1 and stores "1" under mask.
				int mask = Integer.parseInt(newValue.toString());
				switch (mask) {
				case 0:
					mask_index = 0;
					ImManagerImpExt.getInstance().setGlobelGroupMask(0);
					reportKey((short) 73);
					String strResourceID = "mask_text_" + 0;
					int id = this.getResources().getIdentifier(strResourceID, "string", getPackageName());
					preferenceMask.setSummary(id);
					break;
				case 1:
					mask_index = 1;
					ImManagerImpExt.getInstance().setGlobelGroupMask(1);
					reportKey((short) 74);
					strResourceID = "mask_text_" + 1;
					id = this.getResources().getIdentifier(strResourceID, "string", getPackageName());
					preferenceMask.setSummary(id);

					break;
				case 3:
					mask_index = 3;
					ImManagerImpExt.getInstance().setGlobelGroupMask(3);
					reportKey((short) 75);
					strResourceID = "mask_text_" + 3;
					id = this.getResources().getIdentifier(strResourceID, "string", getPackageName());
					preferenceMask.setSummary(id);
				}
			} catch (ImException e) {
				Logger.d(TAG, "setGlobelGroupMask failed: " + e);
				return false;
			}

			if (null != this.preferences) {
				Editor editor = this.preferences.edit();
				editor.putString("mask", String.valueOf(mask_index));
				editor.commit();
			}

		} else if ("sound".equalsIgnoreCase(key)) {
			// Each toggle reloads the user's LoginSettings by uin, changes one field and saves it.
			// It then copies the saved field into this screen's preferences so both stores agree.
			LoginSettings loginSettings = new LoginSettings();
			loginSettings.loadFromPreferences(this, ImManager.getMyInfo().getUin());
			loginSettings.setSound(isON);
			loginSettings.saveToPreferences(this);
			if (null != this.preferences) {
				Editor editor = preferences.edit();
				editor.putBoolean("sound", loginSettings.isSound());
				editor.commit();
			}
		} else if ("gpicture".equalsIgnoreCase(key)) {
			LoginSettings loginSettings = new LoginSettings();
			loginSettings.loadFromPreferences(this, ImManager.getMyInfo().getUin());
			loginSettings.setGPicture(isON);
			loginSettings.saveToPreferences(this);
			// Group pictures record usage key 189 when turned on and 190 when turned off. The
			// session listener is then told that settings changed.
			if (isON) {
				StatReporter.getInstance().recordUse((short) 189);
			} else {
				StatReporter.getInstance().recordUse((short) 190);
			}
			if (null != this.preferences) {
				Editor editor = preferences.edit();
				editor.putBoolean("gpicture", loginSettings.isLoadImageEnabled());
				editor.commit();
			}
			ImManager.getSessionListener().onSettingsChanged();
		} else if ("vibrate".equalsIgnoreCase(key)) {
			LoginSettings loginSettings = new LoginSettings();
			loginSettings.loadFromPreferences(this, ImManager.getMyInfo().getUin());
			loginSettings.setVibrate(isON);
			loginSettings.saveToPreferences(this);
			if (null != this.preferences) {
				Editor editor = preferences.edit();
				editor.putBoolean("vibrate", loginSettings.isVibrate());
				editor.commit();
			}
		} 
		// Returning true lets the preference take the new value; only the ImException path above
		// returns false.
		return true;
	}

	public void back(View v) {
			this.finish();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		String key = preference.getKey();
		// rotate flips between 0 and 1: a stored 0, or no value, becomes 1, and any other value
		// becomes 0.
		if ("rotate".equalsIgnoreCase(key)) {
			SharedPreferences prefs = preference.getSharedPreferences();
			int value = (prefs.getInt(key, DEFAULT_VALUE) == DEFAULT_VALUE) ? 1 : 0;
			prefs.edit().putInt(key, value).commit();
		}

		// Skin is picked with request code 0. When that picker returns RESULT_OK, onActivityResult
		// finishes this screen as well.
		if ("skin".equalsIgnoreCase(key)) {
			final Intent intent = new Intent(this, SkinGridActivity.class);
			startActivityForResult(intent, 0);
		} else if ("font".equalsIgnoreCase(key)) {
			Intent i = new Intent(this, TextSizeSelectorActivity.class);
			this.startActivity(i);
		} else if ("about".equalsIgnoreCase(key)) {
			this.startActivity(new Intent(this, AboutUsActivity.class));
		} else if ("stock".equalsIgnoreCase(key)) {
			reportKey((short) 82);
			DialogUtils.startActivityNewTask(this, new Intent(this, StockPreferenceActivity.class));
		}
		// Returns true for every key, so every click is reported as handled.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			this.finish();
		}
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		// On a font change the window is refreshed through DialogUtils.invalidateAllChild, the
		// summary is updated (here the index defaults to 0), and the index is saved.
		if ("font".equalsIgnoreCase(key)) {

			View v = this.getWindow().getDecorView();
			DialogUtils.invalidateAllChild(v);

			SharedPreferences preferences = this.getPreferenceManager().getSharedPreferences();
			int index = preferences.getInt("font", 0);

			Preference preference = findPreference("font");
			String strResourceID = "textsize_text_" + index;
			int id = this.getResources().getIdentifier(strResourceID, "string", getPackageName());
			preference.setSummary(id);
			if (BaseDesktopApplication.loginState != LoginState.LOGIN) {

				// Writing font_unlogin calls this listener again with that key. That key matches
				// neither branch, so no loop follows.
				preferences.edit().putInt("font_unlogin", index).commit();
			} else {
				// 已登录时保存到当前用户的设置
				LoginSettings loginSettings = new LoginSettings();
				loginSettings.loadFromPreferences(this, ImManager.getMyInfo().getUin());
				loginSettings.setTextSize(index);
				loginSettings.saveToPreferences(this);
			}

		} else if ("skin".equalsIgnoreCase(key)) {
			SharedPreferences preferences = this.getPreferenceManager().getSharedPreferences();
			int index = preferences.getInt("skin", 0);
			Preference preference = findPreference("skin");
			if (index < 0) {
				// 自定义
				preference.setSummary(R.string.bg_text_custom);
			} else {
				String strResourceID = "bg_text_" + index;
				int id = this.getResources().getIdentifier(strResourceID, "string", getPackageName());
				preference.setSummary(id);
			}
			// When logged out, the skin index is kept under skin_unlogin, which re-enters this
			// listener without effect. When logged in, it goes into the user's LoginSettings.
			if (LoginState.LOGIN != BaseDesktopApplication.loginState) {

				preferences.edit().putInt("skin_unlogin", index).commit();
			} else {
				// 已登录时保存到当前用户的设置
				LoginSettings loginSettings = new LoginSettings();
				loginSettings.loadFromPreferences(this, ImManager.getMyInfo().getUin());
				loginSettings.setSkin(index);
				loginSettings.saveToPreferences(this);
			}
		}
	}
}
