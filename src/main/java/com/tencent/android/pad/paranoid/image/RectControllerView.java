/*
 * Overlays a crop rectangle on the view: the area outside it is dimmed and its corners are drawn
 * as thick brackets. A touch near an edge or corner resizes those sides, and a touch inside drags
 * the whole rectangle; several pointers can hold different sides at once through the points list.
 * Any change that would push the rectangle past the view's bounds is rejected, and an optional
 * fixed aspect ratio recomputes the bottom from the width. Double taps are detected from the
 * stored last down and up events and passed to an optional listener.
 */
package com.tencent.android.pad.paranoid.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.qplus.log.Logger;

import java.util.ArrayList;

public class RectControllerView extends View {
	/**
	 * Side flags are separate bits so that a corner touch can hold two of them, e.g.
	 * SIDE_LEFT|SIDE_TOP is 3.
	 */
	private static final int SIDE_NONE = 0;
	private static final int SIDE_TOP = 1;
	private static final int SIDE_LEFT = 1 << 1;
	private static final int SIDE_BOTTOM = 1 << 2;
	private static final int SIDE_RIGHT = 1 << 3;
	/**
	 * Ties one pointer id to the sides of the rectangle that this pointer moves.
	 */
	private class TouchPoint
	{
		int pointerId;
		int sides;
		public TouchPoint(int pointerId, int sides)
		{
			this.pointerId = pointerId;
			this.sides = sides;
		}
	}
	private Rect rect = new Rect(100, 100, 200, 200);
	private Paint strokePaint;
	private Paint maskPaint;

	public static final int RATIO_FREE = 0;
	public static final int RATIO_16_9 = 1;
	public static final int RATIO_4_3 = 2;
	public static final int RATIO_3_4 = 3;
	public static final int RATIO_1_1 = 4;
	private int ratioIndex = RATIO_FREE;
	/**
	 * Indexed by the RATIO_ constants as {width, height}; the RATIO_FREE slot stays null and is
	 * never read, because both readers check for RATIO_FREE first.
	 */
	private int[][] ratios = new int[5][];
	
 	private int activePointerId;
 	
 	private GestureDetector.OnDoubleTapListener doubleTapListener;
    private static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    
    private MotionEvent lastDownEvent;
    private MotionEvent lastUpEvent; 
    private boolean doubleTapped;
    private int doubleTapSlopSquare;
    
 	public RectControllerView(Context context) {
 		super(context);
 		init();
 	}
 	
 	public RectControllerView(Context context, AttributeSet attrs) {
 		super(context, attrs);
 		init();
 	}
 	
 	public RectControllerView(Context context, AttributeSet attrs, int defStyle) {
 		super(context, attrs, defStyle);
 		init();
 	}
 	
 	private void init(){
         strokePaint = new Paint();
         maskPaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0x80808080);
        maskPaint.setARGB(127, 0, 0, 0);
        
        ratios[RATIO_16_9] = new int[]{16, 9};
        ratios[RATIO_4_3] = new int[]{4, 3};
        ratios[RATIO_3_4] = new int[]{3, 4};
        ratios[RATIO_1_1] = new int[]{1, 1};
        
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		int doubleTapSlop = configuration.getScaledDoubleTapSlop();
		doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
 	}
 	
 	/**
 	 * Pixel distance within which a touch counts as being on an edge; twice this value is also the
 	 * smallest width or height a resize allows.
 	 */
 	int touchTolerance = 30;

 	/**
 	 * One entry per pointer that holds sides; an entry is removed on its pointer up, and all are
 	 * cleared on up or cancel.
 	 */
 	ArrayList<TouchPoint> points = new ArrayList<TouchPoint>(10);
	boolean dragging = false;
	@Override
	protected void onDraw(Canvas canvas) {
		drawRect(canvas, rect);
	}
	
	private int lastX;
	private int lastY;
	
	private Rect tempRect = new Rect();
	
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			boolean doubleTapHandled = false;
			// A down counts as the second tap only if a listener is set and both earlier events
			// are stored; if the listener handles it, the down starts no drag or resize.
			if ((doubleTapListener != null) && (lastDownEvent != null) && (lastUpEvent != null)
					&& isDoubleTap(lastDownEvent, lastUpEvent, event)) {
				doubleTapped = true;
				doubleTapHandled |= doubleTapListener.onDoubleTap(lastDownEvent);
				doubleTapHandled |= doubleTapListener.onDoubleTapEvent(event);
			}
			 // The stored copy is recycled before it is replaced, because MotionEvent.obtain takes
			 // a pooled event.
			 if (lastDownEvent != null) lastDownEvent.recycle();
	         lastDownEvent = MotionEvent.obtain(event);
			if(doubleTapHandled){
				handled = true;
				break;
			}
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			// A touch near an edge starts a resize, and a touch inside the rectangle starts a
			// drag; a touch outside returns false, so the rest of that gesture is not delivered
			// here.
			int side = getTouchSide(lastX, lastY);
			if (side == SIDE_NONE) {
				dragging = rect.contains(lastX, lastY);
				handled = dragging;
			} else {
				activePointerId = event.getPointerId(0);
				TouchPoint point = new TouchPoint(activePointerId, side);
				handled = addPoint(point);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:			
	         if(doubleTapped){
	        	 doubleTapListener.onDoubleTapEvent(event);
	        	 doubleTapped = false;
	         }
	         if (lastUpEvent != null) lastUpEvent.recycle();
	         lastUpEvent = MotionEvent.obtain(event);
			Logger.debug("RectControllerView", "clear point");
			// Lifting or cancelling ends every edge resize and any drag.
			points.clear();
			dragging = false;
			handled = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Resizing comes before dragging; if no side moved, or the change was rejected at the
			// bounds, the event falls through to the drag check.
			if (adjustRectByPoints(event)) {
				invalidate();
				handled = true;
				break;
			}
			if (dragging) {
				int pointerIndex = event.findPointerIndex(activePointerId);
				if (pointerIndex >= 0) {
					int x = (int) event.getX(event.findPointerIndex(activePointerId));
					int y = (int) event.getY(event.findPointerIndex(activePointerId));
					int dx = x - lastX;
					int dy = y - lastY;
					if (dx != 0 || dy != 0) {
						//判断dx,dy是否超出画布边界
						tempRect.set(rect);
						tempRect.offset(dx, dy);
						if (tempRect.top < 0 || tempRect.left < 0
								|| tempRect.right > getWidth()
								|| tempRect.bottom > getHeight()) {
							handled = true;
							break;
						}
						rect.set(tempRect);
						lastX = x;
						lastY = y;
						invalidate();
					}
				}
			}
			handled = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			int downPointerIndex;
			int downPointerId;
			int x;
			int y;
			// Before API level 8 there is no getActionIndex, so the index is read from the action
			// bits.
			if (Build.VERSION.SDK_INT < 8) {
				downPointerIndex = getActionPointerIndex( event.getAction());
			} else {
				downPointerIndex = event.getActionIndex();
			}
			x = (int) event.getX(downPointerIndex);
			y = (int) event.getY(downPointerIndex);
			// side reuses the variable declared in the ACTION_DOWN case, since the switch shares
			// one scope; a second pointer away from every edge is ignored.
			side = getTouchSide(x, y);
			if(side == SIDE_NONE){
				break;
			}
			downPointerId = event.getPointerId(downPointerIndex);
			TouchPoint downPoint = new TouchPoint(downPointerId, side);
			addPoint(downPoint);
			downPoint = new TouchPoint(downPointerId, side);
			handled = addPoint(downPoint);
			break;
		}
		// Releasing one of several pointers drops only that pointer's sides, and the other
		// pointers keep resizing.
		case MotionEvent.ACTION_POINTER_UP:
			int pointerId;
			if (Build.VERSION.SDK_INT < 8) {
				pointerId = event.getPointerId(getActionPointerIndex(event.getAction()));
			} else {
				pointerId = event.getPointerId(event.getActionIndex());
			}
			removePoint(pointerId);
			handled = true;
			break;
		}
		return handled;
	}
	
	/**
	 * Centers a 160-pixel-wide rectangle of the chosen ratio, e.g. RATIO_16_9 in a 480×320 view
	 * gives 160×90 at left 160, top 115. It uses the current view size, so before layout the
	 * rectangle lands at negative coordinates.
	 */
	public void setAspectRatio(int ratioIndex) {
		this.ratioIndex = ratioIndex;
		if(ratioIndex != RATIO_FREE){
			int[] ratio = ratios[ratioIndex];
			int width = 160;
			int height = ratio[1] * width / ratio[0];
			rect.top = (getHeight() - height) / 2;
			rect.left = (getWidth() - width) / 2;
			rect.right = rect.left + width;
			rect.bottom = rect.top + height;
		}
		invalidate();
	}
	
	/**
	 * Keeps the width and top and recomputes the bottom, e.g. width 200 at 4:3 gives bottom = top
	 * + 150.
	 */
	private void applyAspectRatio(Rect rect){
		if(ratioIndex != RATIO_FREE){
			int[] ratio = ratios[ratioIndex];
			rect.bottom = Math.round((float)rect.width() * ratio[1] / ratio[0]) + rect.top;
		}
	}
	
 	/**
 	 * Every touch point edits one copy of the rect, which is stored only if it stays inside the
 	 * view; returns true when a side moved and was stored. A side moves only while the rect stays
 	 * more than 2×touchTolerance (60) wide or tall: with right at 200, moving the left edge to 150
 	 * leaves 50, so the move is ignored.
 	 */
 	private boolean adjustRectByPoints(MotionEvent event) {
 		tempRect.set(rect);
		boolean rectChanged = false;
		for (TouchPoint tPoint : points) {
			int pointerIndex = event.findPointerIndex(tPoint.pointerId);
			if (pointerIndex >= 0) {
				int x = (int) event.getX(pointerIndex);
				int y = (int) event.getY(pointerIndex);
				if ((tPoint.sides & SIDE_LEFT) == SIDE_LEFT) {// 左边
					if (tempRect.right - x > (touchTolerance + touchTolerance)) {
						tempRect.left = x;
						rectChanged = true;
					}
				} else if ((tPoint.sides & SIDE_RIGHT) == SIDE_RIGHT) {// 右边
					if (x - tempRect.left > (touchTolerance + touchTolerance)) {
						tempRect.right = x;
						rectChanged = true;
					}
				}
				if ((tPoint.sides & SIDE_TOP) == SIDE_TOP) {// 上边
					if (tempRect.bottom - y > (touchTolerance + touchTolerance)) {
						tempRect.top = y;
						rectChanged = true;
					}
				} else if ((tPoint.sides & SIDE_BOTTOM) == SIDE_BOTTOM) {// 下边
					if (y - tempRect.top > (touchTolerance + touchTolerance)) {
						tempRect.bottom = y;
						rectChanged = true;
					}
				}
				applyAspectRatio(tempRect);
			}
		}
		//检查越界
		if(tempRect.top < 0 || tempRect.left < 0 || tempRect.right > getWidth() || tempRect.bottom > getHeight()){
			rectChanged = false;
		}else{
			this.rect.set(tempRect);
		}
		return rectChanged;
	}
 	
 	private void removePoint(int pointerId){
 		int i = 0;
 		for(; i < points.size(); ++ i){
 			TouchPoint point = points.get(i);
 			if(point.pointerId == pointerId){
 				Logger.debug("RectControllerView", "remove point, index:" + i + ", side:" + point.sides);
 				points.remove(i);
 				break;
 			}
 		}
 	}
 	
 	/**
 	 * Returns false and adds nothing when an existing entry already holds all of the new sides,
 	 * e.g. LEFT|TOP followed by LEFT. Entries whose sides the new point fully covers are removed
 	 * first, so LEFT followed by LEFT|TOP replaces the entry; i-- keeps the loop from skipping the
 	 * element that shifts into the freed slot. Partial overlaps such as LEFT|TOP and TOP|RIGHT are
 	 * both kept.
 	 */
 	private boolean addPoint(TouchPoint point){
 		boolean added = false;
 		if(points.size() != 0){
			for (int i = 0; i < points.size(); ++i) {
				TouchPoint p = points.get(i);
 				int sides = p.sides & point.sides;
 				if(sides > 0){//这个点跟已有的点方向有重合
 					if(sides == point.sides){//这个点的方向已经包含在已有的点中
 						return added;
 					}
 					if(sides == p.sides){//这个点的方向包含了已有的点中
 						Logger.debug("RectControllerView", "remove point, index:" + points.size() + ", side:" + point.sides);
 						points.remove(i);
 						i--;
 					}
 				}
 			}
			Logger.debug("RectControllerView", "add point, index:"
					+ points.size() + ", side:" + point.sides);
			points.add(point);
		
 			added = true;
 		}else{
			Logger.debug("RectControllerView", "add point, index:" + points.size() + ", side:" + point.sides);
			points.add(point);
 			added = true;
 		}
 		return added;
 	}
 	
 	/**
 	 * The vertical test runs apart from the horizontal one, so a touch near a corner gets two
 	 * flags: (105,95) on the default rect gives LEFT|TOP. An edge only counts up to touchTolerance
 	 * past its ends, and when both left and right are in range, left wins; top wins over bottom
 	 * the same way.
 	 */
 	private int getTouchSide(int px, int py) {
		int side = SIDE_NONE;
		int rtop = rect.top;
		int rleft = rect.left;
		int rright = rect.right;
		int rbottom = rect.bottom;
		if (Math.abs(px - rleft) < touchTolerance && py > (rtop - touchTolerance) && py < (rbottom + touchTolerance)) {
			side = SIDE_LEFT;
		} else if (Math.abs(px - rright) < touchTolerance&& py > (rtop - touchTolerance) && py < (rbottom + touchTolerance)) {
			side = SIDE_RIGHT;
		}
		if (Math.abs(py - rtop) < touchTolerance && px > (rleft - touchTolerance) && px < (rright + touchTolerance)) {
			side |= SIDE_TOP;
		} else if (Math.abs(py - rbottom) < touchTolerance && px > (rleft - touchTolerance) && px < (rright + touchTolerance)) {
			side |= SIDE_BOTTOM;
		}
		return side;
	}

	public Rect getRect() {
		return new Rect(rect);
	}

	public void setRect(Rect rect) {
		this.rect.set(rect);
		invalidate();
	}

	/**
	 * Dims everything outside frame by clipping the frame out with DIFFERENCE, then draws a
	 * 2-pixel outline. The 6-pixel border is clipped by two bands crossing the frame 30 pixels in
	 * from each side, so only L-shaped corners remain; for a frame spanning 100..200 the bands
	 * cover 130..170.
	 */
	protected void drawRect(Canvas canvas, Rect frame) {
		if(frame == null) return;
		canvas.save();
		Rect r = new Rect();
		this.getDrawingRect(r);
		Path path = new Path();
		path.addRect(new RectF(frame), Path.Direction.CW);
		canvas.clipPath(path, Region.Op.DIFFERENCE);
		canvas.drawRect(r, maskPaint);
		canvas.restore();

		strokePaint.setStrokeWidth(2);
		canvas.drawPath(path, strokePaint);
		strokePaint.setStrokeWidth(6);
		float gridTolerance = 30;
		float f1 = frame.left + gridTolerance;
		float f2 = frame.right - gridTolerance;
		float f3 = frame.top + gridTolerance;
		float f4 = frame.bottom - gridTolerance;
		path.rewind();
		path.addRect(f1, r.top, f2, r.bottom, Path.Direction.CW);
		path.addRect(r.left, f3, r.right, f4, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path, Region.Op.DIFFERENCE);
		canvas.drawRect(frame, strokePaint);
		canvas.restore();
	}
	
	public GestureDetector.OnDoubleTapListener getDoubleTapListener(){
		return this.doubleTapListener;
	}
	
    public void setDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        this.doubleTapListener = onDoubleTapListener;
    }
    
    /**
     * A double tap needs at most doubleTapTimeout ms from the first up to the second down, and the
     * two downs closer than the scaled double-tap slop.
     */
    private boolean isDoubleTap(MotionEvent firstDown, MotionEvent firstUp,
            MotionEvent secondDown) {
        boolean result = false;
        long deltaTime = secondDown.getEventTime() - firstUp.getEventTime();
        if (deltaTime <= doubleTapTimeout) {
            int deltaX = ((int) firstDown.getX()) - (int) secondDown.getX();
            int deltaY = ((int) firstDown.getY()) - (int) secondDown.getY();
            result = (deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquare);
        }
        return result;
    }
    
    public final int getActionPointerIndex(int pointerActionData){
		return (pointerActionData & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
}
