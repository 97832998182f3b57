/*
 * Binds one app widget item to the desktop callbacks when run, taking the callbacks from the
 * loader thread at that moment.
 */
package com.tencent.android.pad.paranoid.desktop;

/**
 * Binds an app widget of a screen out of view, after those of the current screen.
 */
class NotifyItemRemovedRunnable implements Runnable {
	private final DesktopModel.Loader.LoaderThread loader;
	private final WidgetItem item;

	NotifyItemRemovedRunnable(DesktopModel.Loader.LoaderThread loader, WidgetItem item) {
		this.loader = loader;
		this.item = item;
	}

	@Override
	public void run() {
		DesktopModel.DesktopCallbacks callbacks = loader.getCallbacks();
		// The callbacks may be gone by the time this runs; the item is then not bound.
		if (callbacks != null) {
			callbacks.bindAppWidget(item);
		}
	}
}
