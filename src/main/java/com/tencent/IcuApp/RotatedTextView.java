/*
 * Custom view that draws one line of text turned by an angle around a pivot point. Each setter
 * stores its value and calls invalidate, so the next onDraw uses it.
 */
package com.tencent.IcuApp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

class RotatedTextView extends View {

	private int textColor = Color.WHITE;
	private int textSize = 14;

	private int rotation = 0;
	private int pivotX = 0;
	private int pivotY = 0;

	private Typeface typeface = Typeface.create("arial",0);
	private String text = new String();

	public RotatedTextView(Context context) {
		super(context);
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		invalidate();
	}

	public void setTypeface(String family, int style) {
		this.typeface = Typeface.create(family, style);
		invalidate();
	}

	public void setRotationAndPivot(int rotation, int pivotX, int pivotY) {
		this.rotation = rotation;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		paint.setStyle(Paint.Style.FILL); 
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		// The rotation is in degrees, clockwise, around pivotX and pivotY, and the text's baseline
		// starts at the origin with glyphs above it. Example: with a rotation of 90 about (0,0), a
		// glyph point at (10,-5) lands at (5,10), inside the view.
		canvas.rotate(rotation, pivotX, pivotY);
		canvas.drawText(text, 0, 0, paint);
		super.onDraw(canvas);
	}
}
