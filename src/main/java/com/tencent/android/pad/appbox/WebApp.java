/*
 * Holds one web app's name, id, URL and icon name. toString writes them as JSON text with the keys
 * appid, appname, appurl and icon, and readFromJson reads the same four keys back. AppRepository
 * stores and loads apps in this form.
 */
package com.tencent.android.pad.appbox;

import com.tencent.android.pad.paranoid.utils.FileHashUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebApp {

	private String appName;

	private String appId;

	private String appUrl;

	private String iconName;

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	/**
	 * When the icon name is blank and both the id and the name are set, it builds "appicon_" plus
	 * a hash of the id followed by the name. The result is stored in the field, so toString only
	 * includes it once this getter has run.
	 */
	public String getIconName() {

		if ((iconName == null || iconName.trim().length() <= 0)
				&& appName != null && appId != null) {
			iconName = "appicon_" + FileHashUtils.hash(appId + appName);
		}
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	@Override
	public String toString() {
		StringBuilder rs = new StringBuilder();
		rs.append("{");
		rs.append("\"appid\":\"").append(appId).append("\",");

		rs.append("\"appname\":\"").append(appName).append("\",");

		rs.append("\"appurl\":\"").append(appUrl).append("\",");

		rs.append("\"icon\":\"").append(iconName).append("\"");
		rs.append("}");

		return rs.toString();
	}

	/**
	 * getString throws JSONException when a key is missing, and fields assigned before that point
	 * keep their new values. A null pJson leaves every field unchanged.
	 */
	public void readFromJson(JSONObject pJson, String... r) throws JSONException {
		if (pJson != null) {
			
			appId = pJson.getString("appid");
			appName = pJson.getString("appname");
			appUrl = pJson.getString("appurl");
			iconName = pJson.getString("icon");
		}
	}

}
