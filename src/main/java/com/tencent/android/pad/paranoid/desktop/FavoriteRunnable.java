/*
 * Runnable that carries a loader thread and the id of a favorites row.
 */
package com.tencent.android.pad.paranoid.desktop;

class FavoriteRunnable implements Runnable {
	final DesktopModel.Loader.LoaderThread favorite;
	private final long favoriteId;

	FavoriteRunnable(DesktopModel.Loader.LoaderThread info, long favoriteId) {
		this.favorite = info;
		this.favoriteId = favoriteId;
	}

	@Override
	public void run() {
	}
}
