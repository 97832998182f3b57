/*
 * Keeps the web app list in the default SharedPreferences under two kinds of key. "webAppList"
 * holds a comma-separated list of ids in the order they were created, and "webapp"+id holds each
 * app's JSON text as written by WebApp.toString. generateWebAppId adds the next id to the list,
 * and saveWebApp writes the entry. The readers walk the id list and rebuild WebApp objects through
 * readFromJson. Removal deletes the entry and cuts the id out of the list string.
 */
package com.tencent.android.pad.appbox;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRepository {
	/**
	 * The value looks like "0,1,2", and new ids go on the end, so the last element is always the
	 * newest.
	 */
	private static final String KEY_WEB_APP_LIST = "webAppList";

	// 获取所有web app id
	public static String[] getWebAppIds() {
		SharedPreferences csPref = PreferenceManager
				.getDefaultSharedPreferences(BaseDesktopApplication
						.instance);
		// web app清单
		String tWebAppsAll = csPref.getString(KEY_WEB_APP_LIST, "");
		// An empty list needs its own case because "".split(",") gives one empty string, not an
		// empty array.
		if (tWebAppsAll.equals("")) {
			String[] tll = {};
			return tll;
		}
		String[] tl = tWebAppsAll.split(",");
		return tl;
	}

	public static String generateWebAppId() {

		SharedPreferences csPref = PreferenceManager
				.getDefaultSharedPreferences(BaseDesktopApplication
						.instance);
		Editor editor = csPref.edit();
		// web app清单
		String tWebAppsAll = csPref.getString(KEY_WEB_APP_LIST, "");

		// The next id is the last listed id plus one; for example "0,3,5" gives 6, and an empty
		// list gives 0. A last element that isn't a number throws NumberFormatException.
		int max = 0;
		if (tWebAppsAll.length() > 0) {
			max = Integer.parseInt(tWebAppsAll.split(",")[tWebAppsAll.split(",").length - 1]) + 1;
		}
		// 增加到清单

		if (!tWebAppsAll.contains(max + "")) {
			// The first id is stored alone, with no leading comma, so the list never starts with a
			// separator.
			editor.putString(KEY_WEB_APP_LIST,
					tWebAppsAll.length() > 0 ? tWebAppsAll + "," + max : max
							+ "");
			editor.commit();
		}
		return max + "";
	}

	/**
	 * Deletes the app's stored entry in every case, then rewrites the list according to where the
	 * id sits: it may be the only element, the last one, or any earlier one.
	 */
	public static void removeWebAppId(String pWebAppId) {
		SharedPreferences csPref = PreferenceManager
				.getDefaultSharedPreferences(BaseDesktopApplication
						.instance);
		Editor editor = csPref.edit();

		String tWebAppKey = getWebAppKey(pWebAppId);
		editor.remove(tWebAppKey);
		String tWebAppsAll = csPref.getString(KEY_WEB_APP_LIST, "");

		// Only whole comma-separated ids match, e.g. "1" does not match inside "11".
		if (!("," + tWebAppsAll + ",").contains("," + pWebAppId + ","))
			editor.commit();
		else {
			if (tWebAppsAll.equals(pWebAppId + "")) {
				editor.putString(KEY_WEB_APP_LIST, "");
				editor.commit();
			} else if (!tWebAppsAll.endsWith("," + pWebAppId)) {
				// A comma is put in front so the first element also matches ",id,", and
				// substring(1) drops it again; for example removing "1" from "1,2,3" gives
				// ",1,2,3", then ",2,3", then "2,3".
				editor.putString(KEY_WEB_APP_LIST, ("," + tWebAppsAll).replace(","
						+ pWebAppId + ",", ",").substring(1));
				editor.commit();
			} else {
				// Cuts the id and its comma off the end; for "1,2,3" without "3", 5 - 1 - 1 = 3
				// characters remain, giving "1,2".
				editor.putString(KEY_WEB_APP_LIST, tWebAppsAll.substring(0,
						tWebAppsAll.length() - pWebAppId.length() - 1));
				editor.commit();
			}
		}

	}

	public static void removeWebApp(String pWebAppId) {
		Logger.v("removeWebApp", pWebAppId);
		// 移除id
		removeWebAppId(pWebAppId);

	}

	/**
	 * Works on an id array read once at the start, while each removal rewrites the stored list.
	 */
	public static void removeAllWebApps() {
		String[] tAppIds = getWebAppIds();
		for (String v : tAppIds) {
			removeWebApp(v);
		}
	}

	/**
	 * Writes only the entry under "webapp"+appId and leaves the id list as it is, so the readers
	 * only find the app if its id is already listed.
	 */
	public static void saveWebApp(WebApp webApp) {
		SharedPreferences csPref = PreferenceManager
				.getDefaultSharedPreferences(BaseDesktopApplication
						.instance);
		Editor editor = csPref.edit();
		// 保存app信息
		String tWebAppKey = getWebAppKey(webApp.getAppId());
		editor.putString(tWebAppKey, webApp.toString());
		editor.commit();
		Logger.v("saveWebApp", webApp.toString());

	}

	/**
	 * Each slot matches the list position of its id, and a slot stays null when its JSON fails to
	 * parse. The id list is read again from preferences on every access inside the loop.
	 */
	public static WebApp[] getAllWebApps() {

		WebApp[] rs;

		if (getWebAppIds() != null) {
			SharedPreferences csPref = PreferenceManager
					.getDefaultSharedPreferences(BaseDesktopApplication
							.instance);

			rs = new WebApp[getWebAppIds().length];
			for (int i = 0; i < rs.length; i++) {
				String tWebAppKey = getWebAppKey(getWebAppIds()[i]);
				String wastr = csPref.getString(tWebAppKey, null);
				try {
					// A missing or blank entry leaves only its own slot null.
					if (wastr == null || wastr.trim().length() == 0)
						continue;
					if (wastr != null) {
						WebApp tapp = new WebApp();
						// rs[i] is set only after parsing succeeds, so a JSONException leaves the
						// slot null.
						tapp.readFromJson(new JSONObject(wastr));
						rs[i] = tapp;
						Logger.v("loadWebApps", tapp.toString());

					}
				} catch (JSONException e) {
				}
			}
		} else {
			rs = new WebApp[0];
		}
		return rs;
	}

	/**
	 * If an id is listed twice, a later match with a stored entry replaces rs, and a later match
	 * with a blank entry stops the loop.
	 */
	public static WebApp getWebApp(String webAppId) {
		WebApp rs = null;
		if (getWebAppIds() != null) {

			SharedPreferences csPref = PreferenceManager
					.getDefaultSharedPreferences(BaseDesktopApplication
							.instance);
			for (int i = 0; i < getWebAppIds().length; i++) {
				String tIi = getWebAppIds()[i];
				if (tIi.equals(webAppId)) {
					String tWebAppKey = getWebAppKey(tIi);
					String wastr = csPref.getString(tWebAppKey, null);
					try {
						if (wastr == null || wastr.trim().length() == 0)
							break;
						if (wastr != null) {
							WebApp tapp = new WebApp();
							// rs is set before parsing, so a JSONException returns a WebApp that
							// is only partly filled rather than null.
							rs = tapp;
							tapp.readFromJson(new JSONObject(wastr));
							Logger.v("loadWebApp", tapp.toString());

						}
					} catch (JSONException e) {
					}
				}
			}
		}

		return rs;
	}

	private static String getWebAppKey(String webAppId) {
		return "webapp" + webAppId;
	}

	/**
	 * Reads the entry for the last listed id. As in getWebApp, a parse failure returns a partly
	 * filled object.
	 */
	public static WebApp getLastWebApp() {
		WebApp rs = null;
		if (getWebAppIds() != null && getWebAppIds().length > 0) {

			SharedPreferences csPref = PreferenceManager
					.getDefaultSharedPreferences(BaseDesktopApplication
							.instance);
			String tWebAppKey = getWebAppKey(getWebAppIds()[getWebAppIds().length - 1]);
			String wastr = csPref.getString(tWebAppKey, null);
			try {
				if (wastr != null && wastr.trim().length() != 0) {
					if (wastr != null) {
						WebApp tapp = new WebApp();
						rs = tapp;
						tapp.readFromJson(new JSONObject(wastr));
						Logger.v("loadLastWebApp", tapp.toString());

					}
				}
			} catch (JSONException e) {
			}

		}

		return rs;
	}

	/**
	 * Fills slots newest first; slots past the available ids, or of a blank entry, stay null,
	 * and a negative pU throws.
	 */
	public static WebApp[] getRecentWebApps(int pU) {
		WebApp[] rs = null;

		if (getWebAppIds() != null) {
			SharedPreferences csPref = PreferenceManager
					.getDefaultSharedPreferences(BaseDesktopApplication
							.instance);

			// Slot i reads list position length - 1 - i; with ids "0,1,2" and pU of 5, the slots
			// hold apps 2, 1 and 0, then two nulls.
			rs = new WebApp[pU];
			for (int i = 0; i < rs.length; i++) {
				if (getWebAppIds().length - 1 - i >= 0) {
					String tWebAppKey = getWebAppKey(getWebAppIds()[getWebAppIds().length
							- 1 - i]);
					String wastr = csPref.getString(tWebAppKey, null);
					try {
						if (wastr == null || wastr.trim().length() == 0)
							continue;
						if (wastr != null) {
							WebApp tapp = new WebApp();
							tapp.readFromJson(new JSONObject(wastr));
							rs[i] = tapp;
							Logger.v("loadWebApps", tapp.toString());

						}
					} catch (JSONException e) {
					}
				} else {
					break;
				}
			}
		}

		return rs;
	}
}
