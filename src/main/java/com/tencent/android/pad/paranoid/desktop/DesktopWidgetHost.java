/*
 * Binds the app-widget host to a DesktopWidgetManager, and every view the host creates through
 * onCreateView is a DesktopWidgetManager.WidgetHostView, which shows the app's own error layout
 * instead of the default one.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

class DesktopWidgetHost extends AppWidgetHost {

	final DesktopWidgetManager owner;

	DesktopWidgetHost(DesktopWidgetManager widgateManager, 
			Context context, int hostId) {
		super(context, hostId);
		this.owner = widgateManager;
	}

	@Override
	protected AppWidgetHostView onCreateView(Context context, int appWidgetId,
											AppWidgetProviderInfo appWidget) {
		return new DesktopWidgetManager.WidgetHostView(context);
	}
	
}
