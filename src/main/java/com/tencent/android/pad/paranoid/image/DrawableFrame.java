/*
 * Contract for one shape on the drawing view: it handles touch events, paints itself on a canvas,
 * takes a color and width, and exposes its FrameState.
 */
package com.tencent.android.pad.paranoid.image;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface DrawableFrame {
	public boolean onTouchEvent(MotionEvent event);
	public void setColorAndWidth(int color, int with);
	public void draw(Canvas cavas);	
	public DrawingFrame.FrameState getState();
	public void setState(DrawingFrame.FrameState state);
}
