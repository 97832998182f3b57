/*
 * Pluggable behaviour for a PageFlipper. It receives the flipper's layout, child drawing and
 * drawing order, touch down and up, page selection, animation and turn-enable events, and it
 * answers whether flipping forward or back is allowed. All methods except getChildDrawingOrder and
 * onPageFlipped take the flipper as an argument.
 */
package com.tencent.android.pad.paranoid.ui;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public interface PageFlipStrategy {

	void onLayout(boolean changed, int left, int top, int right, int bottom,
			PageFlipper pageFlipper);

	boolean drawChild(PageFlipper pageFlipper, Canvas canvas, View child,
			long drawingTime, int index);

	boolean onTouchDown(PageFlipper pageFlipper, MotionEvent event);

	boolean onTurnEnabled(PageFlipper pageFlipper,boolean b);

	boolean onTouchUp(PageFlipper pageFlipper,MotionEvent event);

	boolean onPageSelected(PageFlipper pageFlipper,int what,boolean cycle);

	boolean onAnimating(PageFlipper pageFlipper,boolean a);

	int getChildDrawingOrder(int childCount, int index);

	void onPageFlipped(int what);

	boolean canFlipBack(PageFlipper pageFlipper);

	boolean canFlip(PageFlipper pageFlipper);

}
