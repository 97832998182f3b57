/*
 * A PreviewDrawable that reports a size shrunk to fit within maxWidth by maxHeight while keeping
 * its aspect ratio. It can also paint a shared overlay bitmap in the bottom-right corner of scaled
 * images. Both size getters recompute the scale from the superclass size on every call and set the
 * scaled flag once a limit is reached; draw then checks that flag and overlayVisible.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class ScaledPreviewDrawable extends PreviewDrawable {

	/**
	 * Shared by every instance; it must be set before any scaled instance with the overlay visible
	 * is drawn.
	 */
	private static Bitmap overlayBitmap;

	public static void setOverlayBitmap(Bitmap overlayBitmap) {
		ScaledPreviewDrawable.overlayBitmap = overlayBitmap;
	}

	protected int maxHeight, maxWidth;

	protected boolean scaled;

	private boolean overlayVisible;

	public ScaledPreviewDrawable(String url, int maxHeight, int maxWidth, Drawable previewDrawable,
			Drawable errorDrawable, Context context) {
		super(url, previewDrawable, errorDrawable, context);
		this.maxHeight = maxHeight;
		this.maxWidth = maxWidth;
	}

	public void setMaxSize(int maxHeight, int maxWidth) {
		this.maxHeight = maxHeight;
		this.maxWidth = maxWidth;
	}

	public int getMaxHeight() {
		return this.maxHeight;
	}

	public int getMaxWidth() {
		return this.maxWidth;
	}

	/**
	 * The smaller ratio wins so both sides fit: max 200 wide by 100 high and an image of 400 by
	 * 100 give 0.5 and 1.0, so 0.5, reporting 200 by 50. A zero intrinsic side makes its ratio
	 * infinite in float division.
	 */
	public float computeScale(int intrinsicWidth, int intrinsicHeight) {
		float widthScale = (float) maxWidth / (float) intrinsicWidth;
		float heightScale = (float) maxHeight / (float) intrinsicHeight;
		if (widthScale < heightScale) {
			return widthScale;
		} else {
			return heightScale;
		}
	}

	/**
	 * 给外界返回的是原始 宽 高，除非实际上原始尺寸不适应目标位置的大小
	 */
	@Override
	public int getIntrinsicHeight() {
		int originalHeight = super.getIntrinsicHeight();
		int originalWidth = super.getIntrinsicWidth();

		// Reaching a limit exactly also counts and gives a scale of at most 1. scaled is only ever
		// set here and never cleared, so it stays true after the size first reaches a limit.
		if (originalHeight >= maxHeight || originalWidth >= maxWidth) {
			scaled = true;
			float scale = computeScale(originalWidth, originalHeight);
			return (int) (originalHeight * scale);
		} else {
			return originalHeight;
		}
	}

	@Override
	public int getIntrinsicWidth() {
		int originalHeight = super.getIntrinsicHeight();
		int originalWidth = super.getIntrinsicWidth();

		if (originalHeight >= maxHeight || originalWidth >= maxWidth) {
			scaled = true;
			float scale = computeScale(originalWidth, originalHeight);
			return (int) (originalWidth * scale);
		} else {
			return originalWidth;
		}
	}

	/**
	 * The unscaled size as {width, height}, taken from the superclass and not limited.
	 */
	protected int[] getRawSize() {
		return new int[] { super.getIntrinsicWidth(),
				super.getIntrinsicHeight() };
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (scaled && overlayVisible) {
			int oHeight = overlayBitmap.getHeight();
			int oWidth = overlayBitmap.getWidth();

			// The overlay sits at the bottom-right of the reported size, measured from the canvas
			// origin rather than from getBounds().
			int top = getIntrinsicHeight() - oHeight;
			int left = getIntrinsicWidth() - oWidth;
			canvas.drawBitmap(overlayBitmap, left, top, null);
		}
	}

	public void setOverlayVisible(boolean overlayVisible) {
		this.overlayVisible = overlayVisible;
	}
}
