/*
 * Keeps a registry of caches by name and, in each cache, bitmaps by path held through soft
 * references. Lookups and stores are synchronized: the registry on the class, each cache on
 * itself.
 */
package com.tencent.android.pad.im.face;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Named caches of decoded thumbnails, keyed by file path. Bitmaps are held softly, so the system
 * can take them back when memory runs low.
 */
public class ThumbnailCache {
	private static final HashMap<String, ThumbnailCache> caches = new HashMap<String, ThumbnailCache>();

	private final HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * The first call with a name creates the cache, and later calls with that name get the same
	 * one, so callers share bitmaps by agreeing on the name.
	 */
	public static synchronized ThumbnailCache getCache(String name) {
		ThumbnailCache cache = caches.get(name);
		if (cache == null) {
			cache = new ThumbnailCache();
			caches.put(name, cache);
		}
		return cache;
	}

	public synchronized Bitmap getBitmap(String path) {
		SoftReference<Bitmap> ref = bitmaps.get(path);
		// Null means either that the path was never stored or that the bitmap was reclaimed;
		// callers decode again in both cases.
		return ref == null ? null : ref.get();
	}

	public synchronized void putBitmap(String path, Bitmap bitmap) {
		bitmaps.put(path, new SoftReference<Bitmap>(bitmap));
	}
}
