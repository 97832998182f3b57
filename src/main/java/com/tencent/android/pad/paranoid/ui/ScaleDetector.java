/*
 * Recognises a two-finger pinch from a stream of MotionEvents and reports it to a ScaleListener. A
 * second pointer going down starts tracking, but if either finger is within the edge slop of the
 * screen border, onScaleBegin is held back until both fingers have moved inward. While a scale is
 * in progress, each move recomputes spans and focus against a baseline event, and onScale
 * returning true makes the current event the new baseline. A lifted pointer or a cancel ends the
 * scale with onScaleEnd and recycles the copied events.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ScaleDetector {
    /**
     * Moves whose summed pressure is 67 percent or less of the baseline's are not reported to the
     * listener.
     */
    private static final float PRESSURE_RATIO = 0.67f;

    private final Context mContext;

    private final ScaleListener listener;
    private boolean inProgress;
    /**
     * True while a two-finger touch waits for its fingers to leave the screen edges; onScaleBegin
     * is not called until it clears.
     */
    private boolean isEdgeGesture;

    private float prevSpanX;
    private float prevSpanY;
    private float currSpanX;
    private float currSpanY;
    private float prevSpan;
    private float currSpan;
    private float focusX;
    private float focusY;
    private float prevPressure;
    private float currPressure;
    private float scaleFactor;
    private long timeDelta;

    private final float edgeSlop;
    /**
     * Screen-space upper limits for the edge test, refreshed from the display metrics on each
     * second-pointer down.
     */
    private float maxX;
    private float maxY;

    /**
     * Private copies from MotionEvent.obtain that this class recycles; prevEvent is the baseline
     * that spans and the time delta are measured from.
     */
    private MotionEvent prevEvent;
    private MotionEvent currEvent;

    public interface ScaleListener {
        public boolean onScaleBegin(ScaleDetector detector);
        public boolean onScale(ScaleDetector detector);
        public void onScaleEnd(ScaleDetector detector);
    }

    public ScaleDetector(Context context, ScaleListener listener) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        mContext = context;
        this.listener = listener;
        edgeSlop = vc.getScaledEdgeSlop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        if (!inProgress) {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN: {
                    DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                    maxX = metrics.widthPixels - edgeSlop;
                    maxY = metrics.heightPixels - edgeSlop;
                    // reset drops any earlier copies before the new baseline is taken, and
                    // prevEvent must be set before updateState, which reads it.
                    reset();

                    prevEvent = MotionEvent.obtain(event);
                    timeDelta = 0;

                    updateState(event);

                    // A pointer is at the edge when its raw screen position is within edgeSlop of
                    // any side; if both are, the focus becomes -1, -1, and if one is, the focus
                    // follows the other finger.
                    boolean p0edge = false, p1edge = false;
                    p0edge = event.getRawX() < edgeSlop
                          || event.getRawY() < edgeSlop
                          || event.getRawX() > maxX
                          || event.getRawY() > maxY;
                    p1edge = getRawX(event, 1) < edgeSlop
                          || getRawY(event, 1) < edgeSlop
                          || getRawX(event, 1) > maxX
                          || getRawY(event, 1) > maxY;

                    if (p0edge && p1edge) {
                        focusX = -1;
                        focusY = -1;
                        isEdgeGesture = true;
                    } else if (p0edge) {
                        focusX = event.getX(1);
                        focusY = event.getY(1);
                        isEdgeGesture = true;
                    } else if (p1edge) {
                        focusX = event.getX(0);
                        focusY = event.getY(0);
                        isEdgeGesture = true;
                    } else {
                        // A false return leaves the detector idle, so later moves of this touch
                        // are ignored until another pointer goes down.
                        inProgress = listener.onScaleBegin(this);
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // The edges are checked again on each move; as soon as neither finger is near
                    // one, the edge state is cleared and onScaleBegin is called.
                    if (isEdgeGesture) {
                        boolean p0edge = false, p1edge = false;
                        p0edge = event.getRawX() < edgeSlop
                              || event.getRawY() < edgeSlop
                              || event.getRawX() > maxX
                              || event.getRawY() > maxY;
                        p1edge = getRawX(event, 1) < edgeSlop
                              || getRawY(event, 1) < edgeSlop
                              || getRawX(event, 1) > maxX
                              || getRawY(event, 1) > maxY;

                        if (p0edge && p1edge) {
                            focusX = -1;
                            focusY = -1;
                        } else if (p0edge) {
                            focusX = event.getX(1);
                            focusY = event.getY(1);
                        } else if (p1edge) {
                            focusX = event.getX(0);
                            focusY = event.getY(0);
                        } else {
                            isEdgeGesture = false;
                            inProgress = listener.onScaleBegin(this);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP:
                    if (isEdgeGesture) {
                        // The lifted pointer's index is packed into the action; the focus moves to
                        // the finger that stays, index 1 when index 0 lifted and index 0
                        // otherwise.
                        final boolean pointerUp =
                                (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0;
                        final int skipIndex = pointerUp ? 1 : 0;
                        focusX = event.getX(skipIndex);
                        focusY = event.getY(skipIndex);
                        isEdgeGesture = false;
                    }
                    break;
            }
        } else {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_CANCEL:
                    if (!isEdgeGesture) {
                        listener.onScaleEnd(this);
                    }
                    reset();
                    break;
                case MotionEvent.ACTION_POINTER_UP: {
                    // The lifting pointer is still part of this event, so the final spans include
                    // it before the end call.
                    updateState(event);

                    final boolean pointerUp =
                            (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0;
                    final int skipIndex = pointerUp ? 1 : 0;
                    focusX = event.getX(skipIndex);
                    focusY = event.getY(skipIndex);

                    if (!isEdgeGesture) {
                        listener.onScaleEnd(this);
                    }
                    reset();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    updateState(event);

                    // For example, 1.2 against a baseline of 2.0 is 0.6, so the move is skipped.
                    // When onScale returns true the baseline moves here and the next factor is
                    // relative to this event; on false the old baseline stays and the factor keeps
                    // growing from it.
                    if ( currPressure / prevPressure > PRESSURE_RATIO ) {
                        if ( listener.onScale(this) ) {
                            prevEvent.recycle();
                            prevEvent = MotionEvent.obtain(event);
                        }
                    }
                    break;
                }
            }

        }

        return true;
    }

    private static float getRawX(MotionEvent event, int index) {
        // Raw coordinates are given only for the first pointer, so another pointer's screen
        // position adds pointer 0's raw-minus-local offset: raw 500 and local 300 give 200, so a
        // pointer at local 350 is at raw 550.
        return event.getRawX() - event.getX() + event.getX(index);
    }

    private static float getRawY(MotionEvent event, int index) {
        return event.getRawY() - event.getY() + event.getY(index);
    }

    private void updateState(MotionEvent event) {
        if (currEvent != null) {
            currEvent.recycle();
        }
        currEvent = MotionEvent.obtain(event);
        // -1 marks the lazily computed span and factor values as stale; the getters work them out
        // on first use.
        currSpan = -1;
        prevSpan = -1;
        scaleFactor = -1;

        final MotionEvent prev = prevEvent;

        // Both events must hold at least two pointers, since indices 0 and 1 are read.
        final float px0 = prev.getX(0);
        final float py0 = prev.getY(0);
        final float px1 = prev.getX(1);
        final float py1 = prev.getY(1);
        final float cx0 = event.getX(0);
        final float cy0 = event.getY(0);
        final float cx1 = event.getX(1);
        final float cy1 = event.getY(1);

        final float pvx = px1 - px0;
        final float pvy = py1 - py0;
        final float cvx = cx1 - cx0;
        final float cvy = cy1 - cy0;
        prevSpanX = pvx;
        prevSpanY = pvy;
        currSpanX = cvx;
        currSpanY = cvy;

        // Focus is the midpoint of the two current pointers, so (100,200) and (300,400) give
        // (200,300).
        focusX = cvx * 0.5f + cx0;
        focusY = cvy * 0.5f + cy0;
        timeDelta = event.getEventTime() - prev.getEventTime();
        currPressure = event.getPressure(0) + event.getPressure(1);
        prevPressure = prev.getPressure(0) + prev.getPressure(1);
    }

    private void reset() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        isEdgeGesture = false;
        inProgress = false;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getCurrentSpan() {
        if (currSpan == -1) {
            final float cvx = currSpanX;
            final float cvy = currSpanY;
            // Distance between the two pointers: a span vector of (60,80) gives 100.
            currSpan = FloatMath.sqrt(cvx * cvx + cvy * cvy);
        }
        return currSpan;
    }

    public float getPreviousSpan() {
        if (prevSpan == -1) {
            final float pvx = prevSpanX;
            final float pvy = prevSpanY;
            prevSpan = FloatMath.sqrt(pvx * pvx + pvy * pvy);
        }
        return prevSpan;
    }

    public float getScaleFactor() {
        if (scaleFactor == -1) {
            // Current span over baseline span: 100 against 50 gives 2, and values above 1 mean the
            // fingers moved apart.
            scaleFactor = getCurrentSpan() / getPreviousSpan();
        }
        return scaleFactor;
    }

    public long getTimeDelta() {
        return timeDelta;
    }

    public long getEventTime() {
        // currEvent is null before the first second-pointer down and after reset, so this works
        // only while tracking, such as from the listener callbacks.
        return currEvent.getEventTime();
    }

    /**
     * Begins every scale, and because onScale returns false the baseline stays at the starting
     * event unless a subclass returns true.
     */
    public static class SimpleScaleListener implements ScaleListener {
        @Override
        public boolean onScale(ScaleDetector detector) { return false; }

        @Override
        public boolean onScaleBegin(ScaleDetector detector) { return true; }

        @Override
        public void onScaleEnd(ScaleDetector detector) { }
    }
}
