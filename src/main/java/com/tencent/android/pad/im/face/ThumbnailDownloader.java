/*
 * Decodes thumbnail files into a named ThumbnailCache before the grid needs them, skipping paths
 * already cached.
 */
package com.tencent.android.pad.im.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.android.pad.paranoid.utils.BitmapOptionsPool;

/**
 * Fills a thumbnail cache ahead of display, so the face grid finds the pictures decoded.
 */
class ThumbnailDownloader {

	/**
	 * Decodes each thumbnail file not yet in the named cache; runs on the caller's thread.
	 */
	static void download(String[] paths, String cacheName) {
		ThumbnailCache cache = ThumbnailCache.getCache(cacheName);
		for (String path : paths) {
			// Null paths are skipped. Paths already cached are not decoded again, but a reclaimed
			// entry counts as missing and is decoded anew.
			if (path == null || cache.getBitmap(path) != null) {
				continue;
			}
			Bitmap thumbnail = BitmapFactory.decodeFile(path, BitmapOptionsPool.createDefaultOptions());
			// A null bitmap from a failed decode is stored too, so that path is tried again next
			// time.
			cache.putBitmap(path, thumbnail);
		}
	}
}
