/*
 * Draws a GifImage as a Drawable and registers itself as the image's callback, so the image can
 * ask for a redraw through invalidate. The image, paint and gravity live in a shared GifState.
 * newDrawable therefore creates drawables that share one image, and alpha or filter changes on one
 * of them affect all. The drawing position is recomputed lazily when the bounds or gravity change.
 * Two static helpers check a file's header without decoding the image.
 */
package com.tencent.android.pad.paranoid.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class GifDrawable extends Drawable implements GifImage.GifCallback {
	/**
	 * Cached placement from Gravity.apply; valid only while gravityDirty is false.
	 */
	private final Rect mDstRect = new Rect(); // Gif destination rectangle
	private GifState state;
	/**
	 * Starts false, so until the bounds or gravity change, draw uses the empty rectangle's origin.
	 */
	private boolean gravityDirty;

	/**
	 * Shared by every drawable built from it through newDrawable or the GifState constructor.
	 */
	class GifState extends ConstantState {
		GifImage image;
		Paint mPaint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
		int changingConfigurations;
		int gravity = Gravity.FILL;

		public GifState(GifImage image) {
			this.image = image;
		}

		@Override
		public int getChangingConfigurations() {
			return this.changingConfigurations;
		}

		@Override
		public Drawable newDrawable() {
			return new GifDrawable(this);
		}
	}

	public GifDrawable(File f) throws IOException {
		this(new GifImage(f));
	}

	public GifDrawable(GifImage image) {
		state = new GifState(image);
		image.addListener(this);
	}

	/**
	 * Reuses the given state rather than copying it, and registers as a further listener of the
	 * same image.
	 */
	public GifDrawable(GifState state) {
		this.state = state;
		state.image.addListener(this);
	}

	public int getGravity() {
		return state.gravity;
	}

	public void setGravity(int gravity) {
		state.gravity = gravity;
		gravityDirty = true;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		gravityDirty = true;
	}

	/**
	 * Only the top-left corner of the placed rectangle is passed on. For example, CENTER gravity
	 * with a 100x50 image in bounds 0,0-300,150 draws at 100,50.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (gravityDirty) {
			Gravity.apply(state.gravity, state.image.getWidth(), state.image
					.getHeight(), getBounds(), mDstRect);
			gravityDirty = false;
		}
		state.image.draw(canvas, mDstRect.left, mDstRect.top, state.mPaint);
	}

	public GifImage getImage() {
		return state.image;
	}

	@Override
	public int getIntrinsicWidth() {
		return state.image.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return state.image.getHeight();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSPARENT;
	}

	@Override
	public void setAlpha(int alpha) {
		state.mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		state.mPaint.setColorFilter(colorFilter);
	}

	@Override
	public void setFilterBitmap(boolean filter) {
		state.mPaint.setFilterBitmap(filter);
	}

	@Override
	public void setDither(boolean dither) {
		state.mPaint.setDither(dither);
	}

	/**
	 * Reads up to 10 bytes and compares the first three with a fixed signature. A file shorter
	 * than three bytes leaves zeros in the buffer and returns false.
	 */
	public static boolean isGifFile(File f) throws IOException {
		RandomAccessFile rf = new RandomAccessFile(f, "r");
		byte[] buffer = new byte[10];
		rf.read(buffer);

		boolean ret = false;
		if (buffer[0] == 0x47 && buffer[1] == 0x49 && buffer[2] == 0x46) {
			ret = true;
		}
		rf.close();
		return ret;
	}

	/**
	 * Takes width and height as little-endian 16-bit values from bytes 6-7 and 8-9. Bytes 2C 01 64
	 * 00 give 300 x 100 = 30000 pixels, which is within 200 * 200 = 40000, so the result is true.
	 * Any exception yields false.
	 */
	public static boolean isSmallGifFile(File f) {
		boolean ret = false;
		try {
			RandomAccessFile rf = new RandomAccessFile(f, "r");
			try {
				byte[] buffer = new byte[10];
				rf.read(buffer);
				if (buffer[0] == 0x47 && buffer[1] == 0x49 && buffer[2] == 0x46) {
					int width = (buffer[6] & 0xff) + ((buffer[7] & 0xff) << 8);
					int height = (buffer[8] & 0xff) + ((buffer[9] & 0xff) << 8);
					if (width * height <= 200 * 200) {
						ret = true;
					}
				}
			} finally {
				rf.close();
			}
		} catch (Exception e) {}
		return ret;
	}

	/**
	 * Called by the image through GifCallback to request a redraw.
	 */
	public void invalidate() {
		invalidateSelf();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Unregisters from the shared image when this drawable is garbage collected.
		state.image.removeListener(this);
	}

	@Override
	public ConstantState getConstantState() {
		return state;
	}
}
