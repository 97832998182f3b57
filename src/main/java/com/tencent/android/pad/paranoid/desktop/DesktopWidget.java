/*
 * Declares the callbacks a desktop-hosted widget implements. The interface keeps no state, so each
 * implementation holds its own reference to the navigation bar it is given and decides how it
 * reacts to being hidden or reconfigured.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.Intent;
import android.content.res.Configuration;

import com.tencent.android.pad.paranoid.view.NavigationBar;

/**
 * A widget hosted on the desktop as seen by DesktopWidgetActivityGroup: it gets the floating
 * navigation bar, tells the priority of its navigation button, may take an intent meant for it,
 * and hears when it is hidden and when the configuration changes.
 */
public interface DesktopWidget {

	void setNavigationBar(NavigationBar navigationBar);

	/**
	 * Read from the manifest meta-data com.tencent.widget.paranoid.button.priority; lower comes
	 * first.
	 */
	int getButtonPriority();

	/**
	 * Returns true when the widget handled the intent itself.
	 */
	boolean handleIntent(Intent intent);

	void onWidgetHidden();

	void onWidgetConfigurationChanged(Configuration newConfig);
}
