/*
 * Clears the loader's widget list when run. It reaches the list through the loader thread's
 * getLoader at run time rather than holding the list itself.
 */
package com.tencent.android.pad.paranoid.desktop;

/**
 * Posted when the loader thread ends: every widget has been handed to the desktop by then, so the
 * loaded list is dropped.
 */
class GcRunnable implements Runnable {
	private final DesktopModel.Loader.LoaderThread loader;

	GcRunnable(DesktopModel.Loader.LoaderThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.getLoader().widgets.clear();
	}
}
