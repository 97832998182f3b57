/*
 * An overlay for choosing a crop rectangle: it dims everything outside cropRect, outlines the
 * rectangle and marks its corners. A first finger landing inside the rectangle, away from the
 * edges, drags it whole. Fingers landing within edgeSize of a side or corner are bound in
 * activePoints to those sides and move them on each move event. Both kinds of move work on
 * tempRect and are committed only when the result stays inside the view; a ratio chosen with
 * setRatio reshapes the height after each side move. A double tap is detected by hand from the
 * stored previous down and up events and reported to an optional listener.
 */
package com.tencent.android.pad.paranoid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.qplus.log.Logger;

import java.util.ArrayList;

public class RectControllerView extends View
{
    /**
     * Longest allowed gap between the previous up and the new down for a double tap.
     */
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    /**
     * Stored squared so isDoubleTap can compare squared distances without a square root.
     */
    private int doubleTapSlopSquare;
    /**
     * lastDownEvent and lastUpEvent hold private copies obtained from events, because the
     * framework may reuse the MotionEvent it passes in. Each old copy is recycled before it is
     * replaced.
     */
    private MotionEvent lastDownEvent;
    private MotionEvent lastUpEvent;
    /**
     * Set when a down completes a double tap, so the matching up or cancel is also sent to
     * onDoubleTapEvent.
     */
    private boolean doubleTapDetected;
    private Paint strokePaint;
    private Paint dimPaint;
    private int lastX;
    private int lastY;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    /**
     * Crop area in view coordinates. By default it spans 100 to 200 on both axes.
     */
    private Rect cropRect = new Rect(100, 100, 200, 200);
    public static final int RATIO_FREE = 0;
    public static final int RATIO_16_9 = 1;
    private int ratioIndex = RATIO_FREE;
    public static final int RATIO_4_3 = 2;
    public static final int RATIO_3_4 = 3;
    public static final int RATIO_1_1 = 4;
    /**
     * Width-to-height pairs indexed by the RATIO_ constants. Slot 0 is null because free mode has
     * no ratio.
     */
    private int[][] ratios = new int[][]{null, new int[]{16, 9},
                                         new int[]{4, 3}, new int[]{3, 4}, new int[]{1, 1}};
    /**
     * Side flags combine by OR, so a corner is two bits: LEFT|TOP is 3.
     */
    private static final int SIDE_TOP = 1;
    private static final int SIDE_LEFT = 2;
    private static final int SIDE_BOTTOM = 4;
    private static final int SIDE_RIGHT = 8;
    private static final int SIDE_NONE = 0;
    /**
     * Width in pixels of the hit band around each edge. Twice this value is also the smallest size
     * a resize allows.
     */
    int edgeSize = 30;
    /**
     * Each entry binds one pointer id to the sides that pointer moves.
     */
    ArrayList<ActivePoint> activePoints = new ArrayList<ActivePoint>(10);
    private boolean dragging=false;
    /**
     * Pointer whose position drives a whole-rectangle drag.
     */
    private int activePointerId;

    public RectControllerView(Context context)
    {
        super(context);
        init();
    }

    public RectControllerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public RectControllerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        strokePaint = new Paint();
        dimPaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0x80808080);
        dimPaint.setARGB(0x7f, 0, 0, 0);
        int doubleTapSlop = ViewConfiguration.get(getContext()).getScaledDoubleTapSlop();
        doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        drawCropRect(canvas, cropRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                boolean result = false;
                dragging = false;
                // A double tap needs a listener and both earlier events. If the listener consumes
                // it, the down ends here without starting a drag or a resize.
                if (doubleTapListener != null && lastDownEvent != null &&
                        lastUpEvent != null && isDoubleTap(lastDownEvent, lastUpEvent, event))
                {
                    doubleTapDetected = true;
                    result |= doubleTapListener.onDoubleTap(lastDownEvent);
                    result |= doubleTapListener.onDoubleTapEvent(event);
                }
                if (lastDownEvent != null)
                {
                    lastDownEvent.recycle();
                }
                lastDownEvent = MotionEvent.obtain(event);
                if (result)
                {
                    return result;
                }
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                activePointerId = event.getPointerId(0);
                // A down away from every edge starts a drag only when it lands inside the
                // rectangle. Returning false lets Android stop sending the rest of this gesture to
                // the view.
                int edge = getSideAt(lastX, lastY);
                if(edge==SIDE_NONE)
                {
                    dragging = cropRect.contains(lastX, lastY);
                    return dragging;
                }
                activePointerId = event.getPointerId(0);
                // Binds the first finger to the touched sides. A refused binding falls through to
                // return false.
                if(addPoint(new ActivePoint(activePointerId, edge)))
                    return true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (doubleTapDetected)
                {
                    doubleTapListener.onDoubleTapEvent(event);
                    doubleTapDetected = false;
                }
                if (lastUpEvent != null)
                {
                    lastUpEvent.recycle();
                }
                lastUpEvent = MotionEvent.obtain(event);
                Logger.d("RectControllerView", "clear point");
                // Every up or cancel drops all bindings, so a new gesture starts with none.
                activePoints.clear();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Resizing takes priority over dragging. A move that changes no side falls through
                // to the drag check.
                if (resizeByPoints(event))
                {
                    invalidate();
                    return true;
                }
                if(dragging)
                {
                    // activePointerId is set by every first down and handed to another finger
                    // when its finger lifts.
                    int x = (int) event.getX(event.findPointerIndex(activePointerId));
                    int y = (int) event.getY(event.findPointerIndex(activePointerId));
                    int dx = x-lastX;
                    int dy = y-lastY;
                    if (dx!=0 || dy!=0)
                    {
                        Rect rect = tempRect;
                        rect.set(cropRect);
                        rect.offset(dx, dy);
                        // A move that would push the rectangle outside the view is dropped without
                        // updating lastX and lastY, so the next move is measured from the last
                        // accepted position.
                        if (rect.top < 0 || rect.left < 0 || rect.right > getWidth() || rect.bottom > getHeight())
                            return true;
                        cropRect.set(rect);
                        lastX = x;
                        lastY = y;
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                int index = event.getActionIndex();
                int nx = (int) event.getX(index);
                int ny = (int) event.getY(index);
                // A later finger is bound only when it lands in an edge band; a finger landing
                // elsewhere takes no part.
                edge = getSideAt(nx, ny);
                if (edge!=SIDE_NONE)
                {
                    int pointerId = event.getPointerId(index);
                    addPoint(new ActivePoint(pointerId, edge));
                    if(addPoint(new ActivePoint(pointerId, edge)))
                        return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                index = event.getActionIndex();
                removePoint(event.getPointerId(index));
                // If the dragging finger lifted, the drag passes to another pointer (index 1 when
                // the lifted one was 0, otherwise index 0). That pointer's position becomes the
                // new anchor, so the rectangle does not jump.
                if (event.getPointerId(index) == activePointerId)
                {
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastX = (int) event.getX(newIndex);
                    lastY = (int) event.getY(newIndex);
                }
                return true;
        }
        return false;
    }

    /**
     * Outside free mode, centres a rectangle 160 wide whose height comes from the ratio by integer
     * division. For 16:9 the height is 160 * 9 / 16 = 90, and in a 400x300 view left is 120 and
     * top is 105. Free mode keeps the current rectangle. Valid indexes are 0 to 4.
     */
    public void setRatio(int ratioIndex)
    {
        this.ratioIndex = ratioIndex;
        if (ratioIndex != RATIO_FREE)
        {
            int[] ratio = ratios[ratioIndex];
            int newHeight = 160 * ratio[1] / ratio[0];
            cropRect.top = (getHeight() - newHeight) / 2;
            cropRect.left = (getWidth() - 160) / 2;
            cropRect.right = cropRect.left + 160;
            cropRect.bottom = cropRect.top + newHeight;
        }
        invalidate();
    }

    /**
     * Keeps the width and top and recomputes the bottom with rounding: width 120 at 4:3 gives
     * bottom = top + 90.
     */
    private void applyRatio(Rect rect)
    {
        if (ratioIndex != RATIO_FREE)
        {
            int[] ratio = ratios[ratioIndex];
            rect.bottom = Math.round((float) rect.width() * ratio[1] / ratio[0]) + rect.top;
        }
    }

    private class ActivePoint
    {
        int pointerId;
        int side;

        public ActivePoint(int pointerId, int side)
        {
            this.pointerId = pointerId;
            this.side = side;
        }
    }

    /**
     * Scratch rectangle shared by dragging and resizing. It holds a candidate until the candidate
     * is checked against the view bounds.
     */
    private Rect tempRect = new Rect();

    /**
     * Moves each bound pointer's sides to its current coordinates; pointers missing from the event
     * are skipped. Left and right are exclusive, as are top and bottom. A side moves only if the
     * rectangle stays more than 2 * edgeSize across: with right at 200, a left edge dragged to 150
     * leaves 50, which is not over 60, so it stays.
     */
    private boolean resizeByPoints(MotionEvent event)
    {
        Rect rect = tempRect;
        rect.set(cropRect);
        boolean canResize = false;

        ArrayList<ActivePoint> activePoints = this.activePoints;
        for (ActivePoint activePoint : activePoints)
        {
            int pindex = event.findPointerIndex(activePoint.pointerId);
            if (pindex < 0)
                continue;
            int x = (int) event.getX(pindex);
            int y = (int) event.getY(pindex);
            if ((activePoint.side & SIDE_LEFT) == SIDE_LEFT)
            {
                if (rect.right - x > edgeSize + edgeSize)
                {
                    rect.left = x;
                    canResize = true;
                }
            } else if ((activePoint.side & SIDE_RIGHT) == SIDE_RIGHT)
            {
                if (x - rect.left > edgeSize + edgeSize)
                {
                    rect.right = x;
                    canResize = true;
                }
            }
            if ((activePoint.side & SIDE_TOP) == SIDE_TOP)
            {
                if (rect.bottom - y > edgeSize + edgeSize)
                {
                    rect.top = y;
                    canResize = true;
                }
            } else if ((activePoint.side & SIDE_BOTTOM) == SIDE_BOTTOM)
            {
                if (y - rect.top > edgeSize + edgeSize)
                {
                    rect.bottom = y;
                    canResize = true;
                }
            }

            // The ratio is applied after each pointer, so the bottom follows the width even when a
            // top or bottom edge was dragged.
            if (ratioIndex != RATIO_FREE)
            {
                applyRatio(rect);
            }
        }

        // If any side leaves the view, the whole candidate is rejected and false is returned.
        if (rect.top >= 0 && rect.left >= 0 && rect.right <= getWidth() && rect.bottom <= getHeight())
            cropRect.set(rect);
        else
            canResize = false;

        return canResize;
    }

    private void removePoint(int pointerId)
    {
        ArrayList<ActivePoint> points = activePoints;
        for (int i = 0; i < points.size(); i++)
        {
            ActivePoint point = points.get(i);
            if (point.pointerId == pointerId)
            {
                Logger.d("RectControllerView", "remove point, index:" + i + ", side:" + point.side);
                points.remove(i);
                break;
            }
        }
    }

    /**
     * Conflicts are judged by shared side bits. A new binding whose sides are all held by one
     * existing entry is refused: existing LEFT|TOP blocks a new TOP. An entry whose sides are all
     * covered by the new binding is replaced: a new LEFT|TOP removes an existing LEFT. Partial
     * overlaps, such as LEFT|TOP with LEFT|BOTTOM, both stay.
     */
    private boolean addPoint(ActivePoint point)
    {
        ArrayList<ActivePoint> points = activePoints;
        if (points.size() == 0)
        {
            Logger.d("RectControllerView", "add point, index:" + activePoints.size() + ", side:" + point.side);
            points.add(point);
            return true;
        }

        for (int i = 0; i < points.size(); i++)
        {
            ActivePoint p = points.get(i);
            int and = p.side & point.side;
            if (and > 0)
            {
                if (and == point.side)
                {
                    return false;
                } else if (and == p.side)
                {
                    Logger.d("RectControllerView", "remove point, index:" + activePoints.size() + ", side:" + point.side);
                    points.remove(i);
                    // Steps back so the entry that shifted into slot i is not skipped.
                    i--;
                }
            }
        }
        Logger.d("RectControllerView", "add point, index:" + activePoints.size() + ", side:" + point.side);
        points.add(point);
        return true;
    }

    /**
     * Horizontal and vertical bands are tested separately and combined with OR, so a point near a
     * corner gets two bits. With the rectangle at 100..200, the point (105, 195) gives
     * LEFT|BOTTOM, which is 6. Left is tested before right and top before bottom, which settles
     * ties when the rectangle is narrower than 2 * edgeSize.
     */
    private int getSideAt(int x, int y)
    {
        int side = SIDE_NONE;
        int top = cropRect.top;
        int left = cropRect.left;
        int right = cropRect.right;
        int bottom = cropRect.bottom;
        if (Math.abs(x - left) < edgeSize && y > top - edgeSize &&
                y < bottom + edgeSize)
        {
            side |= SIDE_LEFT;
        } else if (Math.abs(x - right) < edgeSize && y > top - edgeSize &&
                y < bottom + edgeSize)
        {
            side |= SIDE_RIGHT;
        }

        if (Math.abs(y - top) < edgeSize && x > left - edgeSize && x < right + edgeSize)
        {
            side |= SIDE_TOP;
        } else if (Math.abs(y - bottom) < edgeSize && x > left - edgeSize && x < right + edgeSize)
        {
            side |= SIDE_BOTTOM;
        }
        return side;
    }

    /**
     * Returns a copy, so callers cannot change cropRect except through setRect.
     */
    public Rect getRect()
    {
        return new Rect(cropRect);
    }

    public void setRect(Rect rect)
    {
        cropRect.set(rect);
        invalidate();
    }

    protected void drawCropRect(Canvas canvas, Rect crop)
    {
        if (crop == null)
            return;
        canvas.save();
        Rect drawingRect = new Rect();
        getDrawingRect(drawingRect);
        Path path = new Path();
        path.addRect(new RectF(crop), Path.Direction.CW);
        // The DIFFERENCE clip leaves only the area outside the crop, which is then dimmed.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(drawingRect, dimPaint);
        canvas.restore();

        Paint paint = strokePaint;
        paint.setStrokeWidth(2);
        // 画框框
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(6);
        // 画四角
        float left = crop.left + 30;
        float right = crop.right - 30;
        float top = crop.top + 30;
        float bottom = crop.bottom - 30;
        // The path becomes a vertical band inset 30 from the crop's left and right, plus a
        // horizontal band inset 30 from its top and bottom. Clipping both out leaves only the four
        // corner zones, so the 6-wide stroke of the crop shows as four L shapes with 30-pixel
        // arms.
        path.rewind();
        path.addRect(left, drawingRect.top, right, drawingRect.bottom, Path.Direction.CW);
        path.addRect(drawingRect.left, top, drawingRect.right, bottom, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(crop, paint);
        canvas.restore();
    }

    public GestureDetector.OnDoubleTapListener getDoubleTapListener()
    {
        return doubleTapListener;
    }

    public void setDoubleTapListener(GestureDetector.OnDoubleTapListener doubleTapListener)
    {
        this.doubleTapListener = doubleTapListener;
    }

    /**
     * The time gap is measured from the previous up, but the distance is measured from the
     * previous down to the new down. With a slop of 100, dx 60 and dy 70 give 8500, which is under
     * 10000, so it counts as a double tap.
     */
    private boolean isDoubleTap(MotionEvent lastDown, MotionEvent lastUp, MotionEvent event)
    {
        if (event.getEventTime() - lastUp.getEventTime() > DOUBLE_TAP_TIMEOUT)
        {
            return false;
        }
        int deltaX = (int) lastDown.getX() - (int) event.getX();
        int deltaY = (int) lastDown.getY() - (int) event.getY();
        return (deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquare);
    }
}
