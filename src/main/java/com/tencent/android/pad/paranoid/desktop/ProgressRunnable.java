/*
 * Calls onLoaderStart on the loader's current callbacks when run.
 */
package com.tencent.android.pad.paranoid.desktop;

/**
 * Tells the desktop that binding starts.
 */
class ProgressRunnable implements Runnable {
	private final DesktopModel.Loader.LoaderThread loader;

	ProgressRunnable(DesktopModel.Loader.LoaderThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		DesktopModel.DesktopCallbacks callbacks = loader.getCallbacks();
		// Skipped when no callbacks are attached by the time this runs.
		if (callbacks != null) {
			callbacks.onLoaderStart();
		}
	}
}
