/*
 * Sets the loader thread's finished flag and notifies its monitor when run.
 */
package com.tencent.android.pad.paranoid.desktop;

/**
 * Runs once the UI thread is idle: marks the loader's binding as finished and wakes the loader
 * waiting in waitForBinding.
 */
class SignalRunnable implements Runnable {
	private final DesktopModel.Loader.LoaderThread loader;

	SignalRunnable(DesktopModel.Loader.LoaderThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		// notify needs the loader's monitor held, or it throws IllegalMonitorStateException.
		synchronized (loader) {
			loader.finished = true;
			loader.notify();
		}
	}
}
