/*
 * Turns a long press anywhere in this layout into a drag. A handler message fires after the system
 * long-press timeout unless the finger first moves past the touch slop; then the deepest visible
 * child under the press that is a DragSource, or is tagged with one, gets a floating DragView.
 * While dragging, the layout intercepts the rest of the gesture, moves the DragView by raw screen
 * position and hit-tests its children for a DragListener that accepts the drop, notifying the old
 * and new targets as the one under the finger changes. On up or cancel the drop target under the
 * last position is notified, and cancelDrag clears the drag state.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;

import com.tencent.android.pad.paranoid.skin.FrameLayout;
import com.tencent.qplus.log.Logger;

public class DraggedLayout extends FrameLayout {
    private static final String TAG = "Pandroid.DraggedLayout";
    /**
     * The only message what the handler accepts; any other what makes handleMessage throw.
     */
    private static final int LONG_PRESS = 2;

    /**
     * Created during construction, so it uses the looper of the thread that builds the view, and
     * long presses are delivered there.
     */
    private final Handler mHandler = new LongPressHandler();
    private InputMethodManager imm;

    /**
     * Kept squared so dispatchTouchEvent can compare a squared distance with no square root; a
     * slop of 16 px is stored as 256.
     */
    private int touchSlopSquared;
    private float downX;
    private float downY;

    /**
     * True from ACTION_DOWN until the finger leaves the slop, the gesture ends or finishDrag runs;
     * it is not cleared when the long-press message fires.
     */
    boolean longPressPending;

    /**
     * Last pointer position in this view's coordinates. It is set when a drag starts, on each move
     * while dragging, and when a pending press leaves the slop. dropDragView and finishDrag read
     * it, not the position of the final event.
     */
    private float lastX;
    private float lastY;

    private boolean dragging = false;

    /**
     * Reused buffer for getLocationOnScreen in startDrag.
     */
    private final int[] screenLocation = new int[2];

    private DragSource dragSource;
    private DragListener currentDropTarget;

    private DragView dragView;

    /**
     * Scratch rectangle shared by both recursive searches. Reuse across levels works because a
     * level stops looping as soon as it recurses and never reads the rectangle again.
     */
    private Rect hitRect = new Rect();

    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    @SuppressWarnings("unused")
    private static final int tapTimeout = ViewConfiguration.getTapTimeout();

    public DraggedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // All three constructors repeat this: read the density-scaled slop and store its square.
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();

        touchSlopSquared = touchSlop * touchSlop;

    }

    public DraggedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();

        touchSlopSquared = touchSlop * touchSlop;

    }

    public DraggedLayout(Context context) {
        super(context);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();

        touchSlopSquared = touchSlop * touchSlop;

    }

    /**
     * Sees every event before the children. DOWN queues the long press; UP or CANCEL ends the
     * gesture; a second pointer going down or up drops the queued press. Returning true only while
     * dragging takes the rest of the gesture from the children, so onTouchEvent receives the
     * moves.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            startLongPress(event);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // The queued message is removed first so a long press cannot fire after the gesture
            // has ended.
            mHandler.removeMessages(LONG_PRESS);
            if (dragging) {
                // Dropping has to come before cancelDrag, because cancelDrag discards the DragView
                // that dropDragView reads.
                dropDragView();
            }
            longPressPending = false;
            cancelDrag();
            Logger.debug(TAG, "dragging is" + dragging);
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_POINTER_UP:
            mHandler.removeMessages(LONG_PRESS);
            break;
        }

        if (dragging) {
            // 开始拖动则不进行滚动
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Stops ancestors from intercepting later events, for example to scroll, so moves
                // keep arriving here while an item is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Ends a gesture from outside the touch stream. Unlike UP, it looks for no drop target: while
     * dragging it only calls the source's onDragStart with the last position, then clears all
     * pending and drag state.
     */
    public void finishDrag() {
        mHandler.removeMessages(LONG_PRESS);
        if (dragging) {
            dragSource.onDragStart(this, (int) lastX, (int) lastY);
        }
        longPressPending = false;
        cancelDrag();
    }

    private void startLongPress(MotionEvent event) {
        Logger.debug(TAG, "send Long Press");
        downX = event.getX();
        downY = event.getY();

        // Removing any earlier message keeps at most one long press queued.
        mHandler.removeMessages(LONG_PRESS);
        longPressPending = true;
        // The time is absolute uptime counted from the touch-down, not from now. With a down time
        // of 10000 ms and a 500 ms timeout, the message fires at 10500.
        mHandler.sendEmptyMessageAtTime(LONG_PRESS, event.getDownTime() + longPressTimeout);
    }

    /**
     * Runs on the handler's looper with the down coordinates. findDragSource fills start with the
     * press position relative to the view it found; with no source, only the subclass hook runs.
     */
    private void onLongPress(float x, float y) {

        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
        final int xbas = (int) x;
        final int ybas = (int) y;
        Point start = new Point();
        DragSource dragSource = findDragSource(this, xbas, ybas, start);

        if (dragSource != null) {
            startDrag(dragSource, xbas, ybas, start);
        } else {
            onNoDropTarget();
        }
    }

    /**
     * Hook for subclasses, called when no DragSource lies under a long press; it does nothing
     * here.
     */
    protected void onNoDropTarget() {
    }

    /**
     * On UP or CANCEL the drop runs unconditionally, because dropDragView does nothing without a
     * DragView. Both branches return true, so this layout claims any gesture that reaches it,
     * including a DOWN no child consumed, and keeps getting its later events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
            mHandler.removeMessages(LONG_PRESS);
            dropDragView();
            longPressPending = false;
            cancelDrag();
            Logger.debug(TAG, "dragging is" + dragging);
        }

        if (dragging) {
            if (action == MotionEvent.ACTION_MOVE) {
                onDragMove(event);
                // Updated after onDragMove so that a release drops at the position of the last
                // move.
                lastX = event.getX();
                lastY = event.getY();
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked for every event before normal dispatch. Moving beyond the slop from the down
        // point cancels the long press. With a slop of 8 (64 squared), a move of 6 px in x and 6
        // px in y gives 72 and cancels it.
        if (longPressPending) {
            float y = ev.getY();
            float x = ev.getX();

            // The casts truncate each delta toward zero before squaring, so sub-pixel motion
            // counts as zero.
            int deltaX = (int) (downX - ev.getX());
            int deltaY = (int) (downY - ev.getY());
            if (deltaX * deltaX + deltaY * deltaY > touchSlopSquared) {
                lastX = x;
                lastY = y;

                mHandler.removeMessages(LONG_PRESS);
                longPressPending = false;
            }
        }

        boolean result = super.dispatchTouchEvent(ev);

        // After the children have seen it, a CANCEL also drops a press that is still pending.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (longPressPending) {
                mHandler.removeMessages(LONG_PRESS);
                longPressPending = false;
            }
        }

        return result;

    }

    /**
     * The DragView follows raw screen coordinates, while hit-testing uses coordinates local to
     * this layout. The negated DragView offsets are passed to every listener call.
     */
    protected void onDragMove(MotionEvent event) {
        if (dragView != null) {

            final int x = (int) event.getX();
            final int y = (int) event.getY();

            final int rawX = (int) event.getRawX();
            final int rawY = (int) event.getRawY();
            dragView.updatePosition(rawX, rawY);

            Point currentDrop = new Point();
            DragListener newDropTarget = findDropTarget(this,
                    (int) event.getX(), (int) event.getY(), dragSource,
                    dragSource.getDragData(), currentDrop);

            if (newDropTarget != null) {
                final int deltaX = -dragView.getOffsetX();
                final int deltaY = -dragView.getOffsetY();
                // When the target under the finger is unchanged, it is notified through
                // onDragLeave on every move. When the target changes, the previous one gets
                // onDragEnd and the new one gets onDrop.
                if (currentDropTarget == newDropTarget) {
                    newDropTarget.onDragLeave(dragSource, x, y, deltaX, deltaY, dragView, dragSource.getDragData());
                } else {
                    if (currentDropTarget != null) {
                        currentDropTarget.onDragEnd(dragSource, dragView, dragSource.getDragData());
                    }
                    newDropTarget.onDrop(dragSource, x, y, deltaX, deltaY, dragView, dragSource.getDragData());
                }
            } else {
                // Nothing under the finger accepts the data, so a previous target only gets
                // onDragEnd.
                if (currentDropTarget != null) {
                    currentDropTarget.onDragEnd(dragSource, dragView, dragSource.getDragData());
                }
            }
            // Remembered so the next move can tell whether the target changed; it is null while
            // nothing accepts.
            currentDropTarget = newDropTarget;
        }
    }

    /**
     * Hit-tests at lastX/lastY. currentDrop receives the point in the accepting view's
     * coordinates. The target first gets onDragEnd, then onDragEnter. When there is no target, or
     * onDragEnter returns false, the source's onDragStart runs with the last position.
     */
    protected void dropDragView() {
        if (dragView != null) {
            final int deltaX = -dragView.getOffsetX();
            final int deltaY = -dragView.getOffsetY();
            Point currentDrop = new Point();
            DragListener target = findDropTarget(this, (int) lastX, (int) lastY,
                    dragSource, dragSource.getDragData(), currentDrop);

            if (target != null) {
                target.onDragEnd(dragSource, dragView, dragSource.getDragData());
            }
            if (target == null
                    || !target.onDragEnter(dragSource, currentDrop.x,
                            currentDrop.y, deltaX, deltaY, dragView,
                            dragSource.getDragData())) {
                dragSource.onDragStart(this, (int) lastX, (int) lastY);
            }
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * lastX/lastY start at the press point so a release without any move still drops there.
     */
    protected void startDrag(DragSource dragSource, int x, int y, Point start) {
        lastX = x;
        lastY = y;
        final int[] loc = screenLocation;
        getLocationOnScreen(loc);

        // Turns the layout-local press into screen coordinates for DragView.show: a press at
        // (40,30) in a layout placed at (100,200) on screen shows the view at (140,230).
        x = x + loc[0];
        y = y + loc[1];
        Bitmap bitmap = dragSource.getDragBitmap();
        // With no bitmap the method returns before dragging is set, so no drag starts and the
        // gesture goes on as an ordinary touch.
        if (bitmap == null) {
        	return;
        }
        Point location = dragSource.getOffset(this, start.x, start.y);

        if (imm == null) {
            imm = (InputMethodManager) getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        }

        // hide virtual keyboard
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);

        // 开始拖动
        dragging = true;
        // The drag flag and source are set before the DragView exists, so the following move and
        // drop calls can use them.
        this.dragSource = dragSource;
        // Vibrate

        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // A 35 ms vibration marks the start of the drag.
        vibrator.vibrate(35);
        // The DragView is built with the negated source offset, which onDragMove and dropDragView
        // negate again for listeners.
        dragView = new DragView(getContext(), bitmap, -location.x, -location.y, 0, 0,
                bitmap.getWidth(), bitmap.getHeight());
        dragSource.onDragMove(this, dragView, start.x, start.y);
        dragView.show(this.getWindowToken(), x, y);
    }

    /**
     * 取消当前DRAG事件
     */
    private void cancelDrag() {
        // Acts only while dragging: it forgets the current target and removes the floating view.
        // dragSource is kept.
        if (dragging) {
            dragging = false;
            currentDropTarget = null;
            if (dragView != null) {
                dragView.remove();
                dragView = null;
            }
        }
    }

    /**
     * 查找当前坐标所在的区域中的DropTarget, 如果存在，则返回该DropTarget, 否则返回Null
     * 
     * @param view
     * @param x
     * @param y
     * @param self
     * @param data
     * @param dropTargetDescendant 命中目标内的局部坐标
     */
    private DragListener findDropTarget(View view, final int x, final int y, DragSource self, Object data,
            Point dropTargetDescendant) {
        // Walks children from last to first, so the child drawn on top is tried first. It skips
        // the source's own view and children that are not visible unless they are animating. It
        // descends only into the first child whose hit rectangle contains the point; lower
        // overlapping siblings are never tried.
        DragListener dropTarget = null;

        // this is a ViewGroup
        if (view instanceof ViewGroup) {
            // recursive call
            ViewGroup parent = (ViewGroup) view;
            Rect hitRect = this.hitRect;

            // reversed childcount for Z-order
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                View child = parent.getChildAt(i);
                if (child == self.getView()) {
                    continue;
                }
                if ((child.getVisibility() != View.VISIBLE)
                        && (child.getAnimation() == null)) {
                    continue;
                }
                child.getHitRect(hitRect);
                // The point is made local to the child: a child at left 50, top 20 turns (70,25)
                // into (20,5).
                if (hitRect.contains(x, y)) {
                    // for children, the coordinate as a descendant coordinates
                    dropTarget = findDropTarget(child, x - child.getLeft(),
                            y - child.getTop(), self, data, dropTargetDescendant);
                    break;
                }
            }
        }

        if (dropTarget == null) {
            // Each level with no accepting descendant overwrites this point with its own local
            // coordinates. The final value is therefore in the accepting view's coordinates, or in
            // this layout's coordinates when nothing accepts.
            dropTargetDescendant.x = x;
            dropTargetDescendant.y = y;
            int xoffset = -dragView.getOffsetX();
            int yoffset = -dragView.getOffsetY();
            // A view is tried first as a DragListener itself, then through the listener stored in
            // its tag under that key; either must also accept the drop.
            if (view instanceof DragListener
                    && ((DragListener) view).acceptDrop(self, x, y, xoffset, yoffset, dragView, data)) {
                dropTarget = (DragListener) view;
            } else if (view.getTag(1594490880) instanceof DragListener
                    && ((DragListener) view.getTag(1594490880)).acceptDrop(self, x, y, xoffset, yoffset, dragView, data)) {
                dropTarget = (DragListener) view.getTag(1594490880);
            }
        }

        return dropTarget;
    }

    /**
     * 查找当前坐标所在的区域中的DragSource, 如果存在，则返回该DragSource, 否则返回Null
     * 
     * @param x
     *            当前坐标
     * @param y
     *            当前坐标 
     * @param dragSource
     *            相对于DragSource的坐标 
     */
    private DragSource findDragSource(View view, final int x, final int y, Point dragSource) {
        // Uses the same top-first walk as findDropTarget but skips no view by identity. The
        // deepest DragSource wins, found directly or through the tag under that key, and the point
        // receives the press in that view's coordinates.
        DragSource result = null;
        // this is a ViewGroup
        if (view instanceof ViewGroup) {
            // recursive call
            ViewGroup parent = (ViewGroup) view;
            Rect hitRect = this.hitRect;

            // reversed childcount for Z-order
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                View child = parent.getChildAt(i);
                if ((child.getVisibility() != View.VISIBLE)
                        && (child.getAnimation() == null)) {
                    continue;
                }
                child.getHitRect(hitRect);
                if (hitRect.contains(x, y)) {
                    result = findDragSource(child, x - child.getLeft(),
                            y - child.getTop(), dragSource);
                    break;
                }
            }
        }

        if (result == null) {
            if (view instanceof DragSource) {
                DragSource listener = (DragSource) view;
                result = listener;
                dragSource.x = x;
                dragSource.y = y;
            } else if (view.getTag(1594490882) instanceof DragSource) {
                DragSource listener = (DragSource) view.getTag(1594490882);
                result = listener;
                dragSource.x = x;
                dragSource.y = y;
            }
        }

        return result;
    }

    /**
     * Reads downX and downY when the message fires, not when it was queued; both are the values
     * stored by the latest DOWN.
     */
    private class LongPressHandler extends Handler {
        LongPressHandler() {
        }

        LongPressHandler(Handler handler) {
            super(handler.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.debug(TAG, "handleMessage");
            switch (msg.what) {
                case LONG_PRESS:
                    onLongPress(downX, downY);
                    break;
                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }
}
