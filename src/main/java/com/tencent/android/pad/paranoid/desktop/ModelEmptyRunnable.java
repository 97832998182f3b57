/*
 * Clears the loader's item list when run. The list is looked up through getLoader at run time, not
 * captured when the runnable is built.
 */
package com.tencent.android.pad.paranoid.desktop;

/**
 * Posted after the last batch of items: they are all bound, so the loaded list is emptied.
 */
class ModelEmptyRunnable implements Runnable {
	private final DesktopModel.Loader.LoaderThread loader;

	ModelEmptyRunnable(DesktopModel.Loader.LoaderThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.getLoader().items.clear();
	}
}
