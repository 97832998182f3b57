/*
 * An ImageView that holds a site URL, with helpers that draw one or several bitmaps onto a canvas
 * at the origin and encode a bitmap as PNG bytes.
 */
package com.tencent.android.pad.appbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.qplus.log.Logger;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * This view displays a favicon collected from a web site and supports
 * composite favicons made of more than one icon.
 */
public class FaviconView extends ImageView {
	String url;

	public void setUrl(String url) {
		this.url = url;
	}

	public FaviconView(Context context) {
		super(context);
	}

	public FaviconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FaviconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void clearIcon() {

	}

	public byte[] toPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Draws each bitmap at (0, 0) in list order, so later bitmaps cover earlier ones where they
	 * overlap.
	 */
	public void drawBitmaps(List<Bitmap> bitmaps, Canvas canvas) {
		Paint paint = new Paint();

		for (Bitmap bitmap : bitmaps) {
			// Encodes every bitmap to PNG only to log its byte size, alongside its width and
			// height.
			Logger.v("bitmap size", bitmap.getWidth() + ";" + bitmap.getHeight()
					+ ";" + toPngBytes(bitmap).length);
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
	}

	public void drawBitmap(Bitmap bitmap, Canvas canvas) {
		Paint paint = new Paint();
		canvas.drawBitmap(bitmap, 0, 0, paint);
	}
}
