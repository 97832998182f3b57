/*
 * Keeps a FloatWindow at the same relative spot when the display size changes: on each layout pass
 * it compares the display size with the window's cached size and, if either differs, scales x and
 * y proportionally and moves the window.
 */
package com.tencent.android.pad.paranoid.ui;

import android.view.ViewTreeObserver;

import com.tencent.qplus.log.Logger;

/**
 * Listener for screen changes, such as landscape & portrait.
 *
 */
class ScreenChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final FloatWindow floatWindow;

	ScreenChangeListener(final FloatWindow fw) {
		floatWindow = fw;
	}

	public void onGlobalLayout() {
		int height = floatWindow.windowManager.getDefaultDisplay().getHeight();
		int width = floatWindow.windowManager.getDefaultDisplay().getWidth();
		if (height != floatWindow.screenHeight || width != floatWindow.screenWidth) {
			// Example: y 400 on height 800 becomes 240 when the height becomes 480.
			int ny = (int) ((floatWindow.y / floatWindow.screenHeight) * height);
			int nx = (int) ((floatWindow.x / floatWindow.screenWidth) * width);
			floatWindow.screenHeight = height;
			floatWindow.screenWidth = width;
			floatWindow.moveTo(nx, ny);
			Logger.debug("FloatWindow", "screen change " + nx + " " + ny);
		}
	}
}
