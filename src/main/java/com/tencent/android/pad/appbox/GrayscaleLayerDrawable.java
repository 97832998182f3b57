/*
 * Wraps a base drawable and paints a set of extra drawables over it, keeping every layer on the
 * same bounds as the base.
 */
package com.tencent.android.pad.appbox;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.drawable.Drawable;

import com.tencent.android.pad.paranoid.ui.DrawableWrapper;
import com.tencent.qplus.log.Logger;

public class GrayscaleLayerDrawable extends DrawableWrapper {

	Drawable[] others;

	public GrayscaleLayerDrawable(Drawable base, Drawable[] others) {
		super(base);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		this.others = others;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// Skipped when others is null; otherwise every layer gets the same rectangle as the base.
		if (this.others != null) {
			for (Drawable d : others) {
				d.setBounds(left, top, right, bottom);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Draws the base first, then the layers in array order, so later entries paint over
		// earlier ones.
		for (Drawable d : others) {
			Logger.v("bitmaps draw", d.getBounds().top + ","
					+ d.getBounds().bottom);
			d.draw(canvas);
		}
	}

}
