/*
 * App entry for a package on the device, adding a package name, a built-in flag and a launch
 * intent that only isInstalled fills in.
 */
package com.tencent.android.pad.appbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

public class InstalledAppInfo extends AppInfo {

	private String packageName;

	private boolean builtIn;

	private Intent launchIntent;

	public boolean isBuiltIn() {
		return builtIn;
	}

	/**
	 * Built-in entries report installed without any lookup and keep a null launch intent. For
	 * other entries, getApplicationInfo throws for an unknown package, which returns false. On
	 * success the launch intent is refreshed, though it may still be null if the package has no
	 * launcher activity.
	 */
	public boolean isInstalled() {
		try {
			if (!isBuiltIn()) {
				context.getPackageManager().getApplicationInfo(packageName, 0);
				this.launchIntent = context.getPackageManager()
						.getLaunchIntentForPackage(packageName);
			}
		} catch (Exception e) {
			return false;
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Intent getLaunchIntent() {
		return launchIntent;
	}

	/**
	 * In this constructor icon comes before packageName and name, unlike the argument order of
	 * AppInfo's constructor.
	 */
	public InstalledAppInfo(Context context, int order, Drawable icon,
			String packageName, String name, boolean selected, String url,
			boolean builtIn) {
		super(context, order, name, icon, selected, url);
		this.packageName = packageName;
		this.builtIn = builtIn;
	}

}
