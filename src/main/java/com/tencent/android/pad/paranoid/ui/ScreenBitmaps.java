/*
 * Keeps process-wide bitmaps in static fields. The screen-sized ARGB_4444 bitmap is created on
 * first request from the default display's size and reused after that. getCachedBitmap returns its
 * field as it is.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.WindowManager;

public class ScreenBitmaps {

	private static Bitmap screenBitmap;
	private static Bitmap mBitmap;

	/**
	 * The first call fixes the size, and later calls return the same bitmap whatever the display
	 * size is then.
	 */
	public static final Bitmap getScreenBitmap(Context context) {
		if (screenBitmap == null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			screenBitmap = Bitmap.createBitmap(
					wm.getDefaultDisplay().getWidth(), 
					wm.getDefaultDisplay().getHeight(), 
					Bitmap.Config.ARGB_4444);

		}
		return screenBitmap;
	}

	public static final Bitmap getCachedBitmap(final Context context) {
		return mBitmap;
	}

}
