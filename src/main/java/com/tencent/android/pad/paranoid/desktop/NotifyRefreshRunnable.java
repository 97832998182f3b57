/*
 * Calls onLoaderFinish on the loader's current callbacks when run.
 */
package com.tencent.android.pad.paranoid.desktop;

/**
 * Tells the desktop that every loaded item is bound.
 */
class NotifyRefreshRunnable implements Runnable {
	private final DesktopModel.Loader.LoaderThread loader;

	NotifyRefreshRunnable(DesktopModel.Loader.LoaderThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		DesktopModel.DesktopCallbacks callbacks = loader.getCallbacks();
		// Skipped when no callbacks are attached by the time this runs.
		if (callbacks != null) {
			callbacks.onLoaderFinish();
		}
	}
}
