/*
 * Shows a bitmap shrunk to fit within a target height and maximum width, and never enlarges it.
 * The intrinsic size getters report the fitted size through computeScaledSize. setBounds builds
 * the scale matrix that draw uses. draw can add a shared static overlay bitmap at the scaled
 * image's bottom-right corner. The overlay depends on the scaled flag, which only
 * computeScaledSize sets, so it reflects the most recent intrinsic-size query; setOverlayBitmap
 * must have been called before an overlay is drawn.
 */
package com.tencent.android.pad.paranoid.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

public class ScaledBitmapDrawable extends BitmapDrawable {

	/**
	 * The arguments are the bitmap, then the target height, then the maximum width. The bitmap is
	 * kept in mBitmap and not passed to the superclass, so all sizing and drawing here use
	 * mBitmap.
	 */
	public ScaledBitmapDrawable(Bitmap b, int height, int width) {
		super();
		this.height = height;
		this.width = width;
		mBitmap = b;
	}

	private int height;

	private int width;

	Bitmap mBitmap;

	private static Bitmap overlayBitmap;

	public static void setOverlayBitmap(Bitmap bm) {
		overlayBitmap = bm;
	}

	private boolean showOverlay = false;

	/**
	 * Takes the smaller of the two fit ratios, caps it at 1 and returns {width, height}, width
	 * first. Example: a 200x100 bitmap with target height 50 and max width 300 gives ratios 0.5
	 * and 1.5, so the scale is 0.5, the result is {100, 50} and scaled is true.
	 */
	private int[] computeScaledSize(int targetHeight, int maxWidth, int height,
			int width) {
		float scale1 = (float) targetHeight / (float) height;
		float scale2 = (float) maxWidth / (float) width;
		float scale = scale1;
		if (scale1 > scale2) {
			scale = scale2;
		}
		if (scale > 1.0f) {
			scale = 1.0f;
		}
		if (scale < 1.0f) {
			scaled = true;
		} else {
			scaled = false;
		}
		return new int[] { (int) ((float) width * scale),
				(int) ((float) height * scale) };
	}

	public Bitmap getSourceBitmap() {
		return this.mBitmap;
	}

	/**
	 * Does not rebuild the matrix, so drawing uses the new size only after the next setBounds.
	 */
	public void setSize(int targetHeight, int maxWidth) {
		height = targetHeight;
		width = maxWidth;
	}

	public int getTargetHeight() {
		return height;
	}

	public int getMaxWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		// int targetHeight, int maxWidth,
		return computeScaledSize(height, width, mBitmap.getHeight(), mBitmap
				.getWidth())[1];
	}

	@Override
	public int getIntrinsicWidth() {
		return computeScaledSize(height, width, mBitmap.getHeight(), mBitmap
				.getWidth())[0];
	}

	private Matrix matrix;
	private boolean scaled;

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		matrix = new Matrix();
		// Uses the same capped minimum ratio as computeScaledSize. The bounds passed in do not
		// affect the matrix, which scales from the canvas origin.
		float scale1 = (float) height / (float) mBitmap.getHeight();
		float scale2 = (float) width / (float) mBitmap.getWidth();
		float f = scale1;
		if (scale1 > scale2) {
			f = scale2;
		}
		if (f > 1.0f) {
			f = 1.0f;
		}
		matrix.postScale(f, f);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, matrix, null);
		if (scaled && showOverlay) {
			int bmHeight = overlayBitmap.getHeight();
			int bmWidth = overlayBitmap.getWidth();
			// Places the overlay so its bottom-right corner meets the bottom-right corner of the
			// scaled image.
			int y = getIntrinsicHeight() - bmHeight;
			int x = getIntrinsicWidth() - bmWidth;
			canvas.drawBitmap(overlayBitmap, x, y, null);
		}
	}

	public void setShowOverlay(boolean flag) {
		showOverlay = flag;
	}
}
