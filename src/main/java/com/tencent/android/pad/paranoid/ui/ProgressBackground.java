/*
 * LayerDrawable built from the given layers, drawn in array order with the first layer at the
 * bottom. It adds only a reference to the owning browser.
 */
package com.tencent.android.pad.paranoid.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Background of the browser's URL field: the text field drawable with the page-load progress
 * ClipDrawable layered over it.
 */
class ProgressBackground extends LayerDrawable {
	final Browser browser;

	ProgressBackground(Browser browser, Drawable[] layers) {
		super(layers);
		this.browser = browser;
	}
}
