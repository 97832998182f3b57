package com.tencent.android.pad.paranoid.desktop;

/**
 * Binds an app widget of the screen in view; these come first.
 */
class CurrentScreenWidgetRunnable implements Runnable {
	private final DesktopModel.Loader.LoaderThread loader;
	private final WidgetItem item;

	CurrentScreenWidgetRunnable(DesktopModel.Loader.LoaderThread loader, WidgetItem item) {
		this.loader = loader;
		this.item = item;
	}

	@Override
	public void run() {
		DesktopModel.DesktopCallbacks callbacks = loader.getCallbacks();
		if (callbacks != null) {
			callbacks.bindAppWidget(item);
		}
	}
}
