/*
 * Binds a slice of the loader's item list through callbacks captured at construction. Start and
 * count pick the slice, and the list itself is read when the runnable runs.
 */
package com.tencent.android.pad.paranoid.desktop;

/**
 * Binds one batch of loaded items: count items from start.
 */
class NotifyItemRunnable implements Runnable {
	private final DesktopModel.Loader.LoaderThread loader;
	private final DesktopModel.DesktopCallbacks callbacks;
	private final int start;
	private final int count;

	NotifyItemRunnable(DesktopModel.Loader.LoaderThread loader, DesktopModel.DesktopCallbacks callbacks, int start,
			int count) {
		this.loader = loader;
		this.callbacks = callbacks;
		this.start = start;
		this.count = count;
	}

	@Override
	public void run() {
		// There is no null check, unlike the runnables that look the callbacks up at run time, so
		// the captured callbacks must be non-null.
		callbacks.bindItems(loader.getLoader().items, start, count);
	}
}
