/*
 * Shows one child view at a time as a page and lets the user swipe horizontally between pages.
 * Position lives in scrollX, a pixel offset along a virtual strip where page n rests at n times
 * pageWidth; drawChild translates the one or two visible children by that offset instead of using
 * View scrolling. Touches pass through onInterceptTouchEvent and onTouchEvent, which start a drag
 * past a distance threshold and feed drag. On release, fling or onCancel can start a FlipScroller
 * animation that run steps by re-posting itself until it settles through setDisplayedChild.
 * pageWidth is set in onLayout and used as a divisor, so scrolling and drawing need a layout pass
 * first.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.tencent.android.pad.paranoid.skin.FrameLayout;
import com.tencent.android.pad.paranoid.ui.FlipScroller;
import com.tencent.qplus.log.Logger;

public class DesktopScroller extends FrameLayout implements Runnable {
    /**
     * Minimum horizontal distance in pixels from the down point before a move becomes a page drag,
     * checked together with the system touch slop.
     */
    private static final int PAGE_DRAG_THRESHOLD = 70;
    private static final String TAG = "Pandroid.DesktopFlipper";
    /**
     * Index of the child made current by setDisplayedChild; the remove overrides keep it in range.
     */
    private int currentPage = 0;

    /**
     * Pixel offset along the page strip: 0 shows page 0, 2 * pageWidth shows page 2, and values in
     * between show two neighbouring pages; a drag can take it down to -pageWidth / 2.
     */
    private int scrollX;
    private FlipScroller scroller;

    private int touchSlop;

    private VelocityTracker velocityTracker;

    private boolean isDragging = false;
    private float lastTouchX;
    /**
     * X of the current gesture's down event, or -1 when no gesture is in progress; onTouchEvent
     * reads the negative value to tell whether the intercept already recorded the down.
     */
    private float downX = -1;
    private int activePointerId;
    private int minFlingSpeed;
    private OnPageChangedListener pageChangedListener;
    /**
     * Width of one page without horizontal padding, and of the strip holding all pages; both are
     * set in onLayout.
     */
    private int pageWidth;
    private int contentWidth;

    public int getCurrentPage() {
        return currentPage;
    }

    public DesktopScroller(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new FlipScroller(context);
    }

    public DesktopScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesktopScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new FlipScroller(context);
        minFlingSpeed = 800;
    }

    /**
     * Only the first child added starts visible; later ones stay GONE until a page change shows
     * them.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (getChildCount() == 1) {
            child.setVisibility(View.VISIBLE);
        } else {
            child.setVisibility(View.GONE);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        currentPage = 0;
    }

    @Override
    public void removeView(View view) {
        int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);

        // Keeps currentPage valid after removal. It is clamped to the last page, moved down by one
        // when an earlier page goes, or the same index is re-shown, which now holds the following
        // child.
        int childCount = getChildCount();
        if (childCount == 0) {
            currentPage = 0;
        } else if (currentPage >= childCount) {
            setDisplayedChild(getChildCount() - 1);
        } else if (currentPage == index) {
            setDisplayedChild(currentPage);
        } else if (index < currentPage) {
            setDisplayedChild(currentPage - 1);
        }
    }

    /**
     * Routed through removeView so currentPage is adjusted by the same rules.
     */
    @Override
    public void removeViewInLayout(View view) {
        removeView(view);
    }

    /**
     * A current child after the removed block stays shown, e.g. 6 pages, current 4, removeViews(1,
     * 2) shows index 2, which is that child. If the current child was removed, its index is shown
     * again, now holding the next child, and setDisplayedChild wraps it to 0 when it is past the
     * end.
     */
    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);

        if (getChildCount() == 0) {
            currentPage = 0;
        } else if (currentPage >= start && currentPage < start + count) {
            setDisplayedChild(currentPage);
        } else if (currentPage >= start + count) {
            setDisplayedChild(currentPage - count);
        }
    }

    /**
     * Routed through removeViews so currentPage is adjusted by the same rules.
     */
    @Override
    public void removeViewsInLayout(int start, int count) {
        removeViews(start, count);
    }

    /**
     * Out-of-range indices wrap instead of failing: with 4 children, 4 becomes 0 and -1 becomes 3.
     * The change goes through applyDisplayedChild, so scrollX jumps to the page with no animation.
     */
    public void setDisplayedChild(int whichChild) {
        Logger.d(TAG, "setDisplayedChild: " + whichChild);
        currentPage = whichChild;
        if (whichChild >= getChildCount()) {
            currentPage = 0;
        } else if (whichChild < 0) {
            currentPage = getChildCount() - 1;
        }

        applyDisplayedChild(currentPage);
    }

    /**
     * Makes only the given child visible, moves scrollX to that page's rest offset, and tells the
     * listener even when the page is unchanged. The page width is computed here from getWidth, so
     * it does not depend on onLayout having run.
     */
    void applyDisplayedChild(int who) {
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (i == who) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
        scrollX = (getWidth() - getPaddingLeft() - getPaddingRight()) * who;

        if (pageChangedListener != null) {
            pageChangedListener.onPageChanged(who);
        }
    }

    /**
     * Returns null with no children, since currentPage is then 0.
     */
    public View getCurrentView() {
        return getChildAt(currentPage);
    }

    @Override
    public int getBaseline() {
        // Reports the shown page's baseline, or the layout's own when there is no child.
        return (getCurrentView() != null) ? getCurrentView().getBaseline() : super.getBaseline();
    }

    private boolean hasMultiplePages() {
        return getChildCount() > 1;
    }

    /**
     * Scales the offset and touch positions with the width so the same page stays in view, e.g.
     * going from 800 to 1200 pixels turns scrollX 1600 (page 2) into 2400; the first size, with
     * oldw 0, is skipped to avoid dividing by zero.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw > 0 && oldw != w) {
            scrollX = scrollX * w / oldw;

            lastTouchX = lastTouchX * w / oldw;
            downX = downX * w / oldw;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // E.g. width 1000 with no padding and 3 children gives pageWidth 1000 and contentWidth
        // 3000, so a resting scrollX runs from 0 to 2000.
        pageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        contentWidth = pageWidth * getChildCount();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Decides whether to take the gesture from the children. Events with more than one pointer are
     * never intercepted, and with a single page nothing is, so children keep those touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        int action = ev.getAction();
        if (ev.getPointerCount() <= 1) {
            // Once a drag is running, later moves and downs go straight to onTouchEvent.
            if ((action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN) && isDragging) {
                return true;
            }

            if (!hasMultiplePages()) {
                isDragging = false;
                return false;
            }

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE: {

                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex != -1) {
                        final float x = ev.getX(pointerIndex);
                        if (velocityTracker == null) {
                            velocityTracker = VelocityTracker.obtain();
                        }
                        velocityTracker.addMovement(ev);
                        Logger.d(TAG, "addMovement: " + ev.getX());

                        // lastTouchX is only set on down and pointer-up here, so both distances
                        // are measured from the same point and a drag starts once the finger has
                        // moved past the larger of touchSlop and 70 pixels.
                        int xDiff = (int) Math.abs(x - lastTouchX);

                        int currX = (int) Math.abs(x - downX);
                        if (xDiff > touchSlop && currX > PAGE_DRAG_THRESHOLD) {
                            isDragging = true;
                            // Stops ancestors from intercepting the rest of this gesture.
                            if (getParent() != null)
                                getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        return false;
                    }
                }
                    break;

                case MotionEvent.ACTION_DOWN: {
                    final float x = ev.getX();
                    Logger.d(TAG, "point down:" + x);
                    lastTouchX = x;
                    downX = x;

                    // A down while an animation still runs is captured at once, so the user can
                    // catch a moving page.
                    isDragging = !scroller.isFinished();

                    activePointerId = ev.getPointerId(0);

                    // Recycle previously used velocity tracker
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    handlePointerUp(ev);
                    break;
                default:
                    break;
            }
            isIntercept = isDragging;
        }

        return isIntercept;
    }

    private void handlePointerUp(MotionEvent ev) {

        // Reads which pointer went up from the index bits of the action.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        // If the active pointer goes up, choose another one and update the last
        // recorded motion coordinates.
        if (pointerId == activePointerId) {
            // The replacement is index 1 when index 0 lifted, else index 0; clearing the tracker
            // keeps the jump between fingers out of the fling velocity.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            downX = ev.getX(newPointerIndex);
            lastTouchX = downX;
            activePointerId = ev.getPointerId(newPointerIndex);

            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }

    }

    /**
     * Consumes events only when there is more than one page; with a single page it returns false
     * so they pass on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isEventDone = false;

        if (hasMultiplePages()) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    float x = ev.getX();
                    // only start a new gesture if the intercept did not already record one
                    if (downX < 0) {
                        Logger.d(TAG, "point down:" + x);
                        lastTouchX = x;
                        downX = x;
                        if (velocityTracker != null) {
                            velocityTracker.recycle();
                            velocityTracker = null;
                        }
                    }
                    onDown(ev);
                }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isDragging) {
                        VelocityTracker velocityTracker = this.velocityTracker;
                        if (velocityTracker != null) {
                            // The argument 1000 gives velocity in pixels per second.
                            velocityTracker.computeCurrentVelocity(1000);
                            int xVelocity = (int) velocityTracker.getXVelocity();
                            Logger.d(TAG, "Flying velocity: " + xVelocity);
                            Logger.d(TAG, "min Flying velocity: " + xVelocity);
                            // A fling is taken only when the offset lies strictly between the
                            // first and last page rest positions and the speed beats the system
                            // minimum; an edge or overscroll position, or a slow release, snaps to
                            // the nearest page instead.
                            if (scrollX > 0 && scrollX < contentWidth - pageWidth
                                    && Math.abs(xVelocity) > getMinimumFlingVelocity()) {
                                fling(xVelocity);
                            } else {
                                scroller.abortAnimation();
                                onCancel();
                            }
                        } else {
                            scroller.abortAnimation();
                            onCancel();
                        }
                    }
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    // Resetting downX to -1 marks the gesture as over, so the next down is
                    // recorded afresh.
                    isDragging = false;
                    downX = -1;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float x = ev.getX(ev.findPointerIndex(activePointerId));
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    }
                    // Positive when the finger moves left, which increases scrollX and brings in
                    // the next page.
                    float deltaX = lastTouchX - x;
                    if (isDragging) {
                        Logger.d(TAG, "addMovement scroll: " + x);
                        velocityTracker.addMovement(ev);
                        drag(deltaX);
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    } else {
                        velocityTracker.addMovement(ev);

                        int currX = (int) Math.abs(x - downX);
                        // Here lastTouchX follows every move, so beyond a step of more than one
                        // pixel only the 70-pixel distance from down must be passed.
                        if (Math.abs(deltaX) > 1 && currX > PAGE_DRAG_THRESHOLD) {
                            velocityTracker.addMovement(ev);
                            Logger.d(TAG, "addMovement scroll: " + ev.getX());
                            isDragging = true;
                            drag(deltaX);
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                        }
                    }
                    lastTouchX = x;
                }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    handlePointerUp(ev);
                    break;
            }
            isEventDone = true;
        }

        return isEventDone;
    }

    /**
     * System minimum fling speed for this display's density, in pixels per second.
     */
    private int getMinimumFlingVelocity() {
        int minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        return minFlingVelocity;
    }

    private void scrollByDelta(int deltaX) {
        if (deltaX != 0) {
            Logger.d(TAG, "deltaX: " + deltaX);
            scrollToX(scrollX + deltaX);
        }
    }

    /**
     * Moves the strip to targetX and picks which children draw: on an exact page boundary only
     * that page is visible, otherwise targetPage and the page to its right. E.g. with pageWidth
     * 1000, targetX 1500 shows pages 1 and 2, and targetX -300 gives targetPage -1, so only page 0
     * is shown.
     */
    private void scrollToX(int targetX) {
        Logger.d(TAG, "targetX: " + targetX);
        int currPage = pageIndexForX(scrollX);
        int targetPage = pageIndexForX(targetX);
        final int childCount = getChildCount();
        if (targetX % pageWidth == 0) {
            for (int i = 0; i < childCount; i++) {
                if (i == targetPage) {
                    getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    getChildAt(i).setVisibility(View.GONE);
                }
            }
        } else if (scrollX % pageWidth != 0 && currPage == targetPage) {
            // still between the same two pages, visibility stays as it is
        } else {
            for (int i = 0; i < childCount; i++) {
                if (i == targetPage || i == targetPage + 1) {
                    getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    getChildAt(i).setVisibility(View.GONE);
                }
            }
        }

        if (pageChangedListener != null) {
            // The listener fires when the page nearest the offset changes, rounding at half a
            // page: scrollX 1400 gives page 1 and targetX 1600 gives 2, so onPageChanged(2) is
            // sent mid-drag.
            int page = (scrollX + pageWidth / 2) / pageWidth;
            int targetInt = (pageWidth / 2 + targetX) / pageWidth;
            if (targetInt != page) {
                pageChangedListener.onPageChanged(targetInt);
            }
        }

        scrollX = targetX;
        this.invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * offsetX is the distance into the current page, kept between 0 and pageWidth - 1 for negative
     * offsets too. The current page shifts left by it and any other drawn child right by the rest,
     * e.g. scrollX 1300 with pageWidth 1000 moves page 1 left 300 and page 2 right 700. This
     * relies on scrollToX leaving only those two visible, as GONE children are not drawn.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int currPage = pageIndexForX(scrollX);
        int offsetX = scrollX % pageWidth;
        if (offsetX < 0) {
            offsetX += pageWidth;
        }
        boolean ret = false;
        if (offsetX != 0) {
            if (indexOfChild(child) == currPage) {
                canvas.translate(-offsetX, 0);
                ret = super.drawChild(canvas, child, drawingTime);
                // Undoing the shift leaves the canvas as it was for the next child.
                canvas.translate(offsetX, 0);
            } else {
                int anotherOffsetX = pageWidth - offsetX;
                canvas.translate(anotherOffsetX, 0);

                ret = super.drawChild(canvas, child, drawingTime);

                canvas.translate(-anotherOffsetX, 0);

            }
        } else {
            ret = super.drawChild(canvas, child, drawingTime);
        }
        return ret;
    }

    /**
     * A touch during an animation stops it, so the page halts under the finger.
     */
    public boolean onDown(MotionEvent e) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            e.setAction(MotionEvent.ACTION_CANCEL);
        }
        return true;
    }

    /**
     * Speeds below minFlingSpeed are raised to it, e.g. 300 becomes 800, and the sign is flipped
     * to match the scrollX direction; after that only the sign is used. A finger moving right
     * targets the page at or left of scrollX, a finger moving left the page after it, and nothing
     * moves when the current page is the last or below 0.
     */
    public boolean fling(float velocityX) {
        Logger.d(TAG, "Fling velocity X:" + velocityX);
        if (velocityX > 0 && velocityX < minFlingSpeed) {
            velocityX = minFlingSpeed;
        } else if (velocityX < 0 && velocityX > -minFlingSpeed) {
            velocityX = -minFlingSpeed;
        }

        int currPage = pageIndexForX(scrollX);
        velocityX = -velocityX;
        if (currPage >= 0 && currPage < getChildCount() - 1) {
            if (velocityX < 0) {
                smoothScrollToPage(scrollX / pageWidth);
            } else {
                smoothScrollToPage((scrollX / pageWidth) + 1);
            }
            post(this);
        }
        return true;
    }

    /**
     * Applies a finger step to scrollX, ignoring any step that would leave the range from
     * -pageWidth / 2 to contentWidth - pageWidth / 2, e.g. -500 to 2500 for three 1000-pixel
     * pages. A leftward step ending below 0 is halved, so overscroll before the first page moves
     * at half speed.
     */
    public boolean drag(float distanceX) {
        int deltaX = (int) distanceX;
        int targetX = scrollX + deltaX;
        int maxX = contentWidth - pageWidth / 2;

        if (targetX < -pageWidth / 2 || targetX > maxX) {
            return true;
        }

        if (deltaX < 0) {
            if (targetX < 0) {
                deltaX = deltaX / 2;
            }
            scrollByDelta(deltaX);
        } else if (deltaX > 0) {
            if (targetX > maxX) {
                deltaX = deltaX / 2;
            }

            scrollByDelta(deltaX);
        }

        return true;
    }

    /**
     * Snaps back after a release without a fling: overscroll at either end returns to the first or
     * last page, otherwise the offset rounds to the nearer page, e.g. 1600 goes to page 2 and 1400
     * to page 1 with pageWidth 1000. An offset already on a page starts no animation.
     */
    private void onCancel() {
        if (scrollX < 0) {
            smoothScrollToPage(0);
        } else if (scrollX > contentWidth - pageWidth) {
            smoothScrollToPage(getChildCount() - 1);
        } else {
            int componentX = scrollX % pageWidth;
            if (componentX != 0) {
                if (componentX > pageWidth / 2) {
                    smoothScrollToPage(scrollX / pageWidth + 1);
                } else {
                    smoothScrollToPage(scrollX / pageWidth);
                }
            }
        }
    }

    /**
     * Starts the scroller from the current offset toward the page's rest offset with duration 350,
     * and posts run to step it.
     */
    public void smoothScrollToPage(int page) {
        int targetX = page * pageWidth;
        int duration = 350;

        scroller.startScroll(scrollX, 0, (targetX - scrollX), 0, duration);
        post(this);
    }

    /**
     * Ignored while an animation runs; stops at the last page rather than wrapping.
     */
    public void showNextPage() {
        if (scroller.isFinished()) {
            if (currentPage < (getChildCount() - 1)) {
                smoothScrollToPage(currentPage + 1);
            }
        }
    }

    /**
     * Ignored while an animation runs; stops at page 0 rather than wrapping.
     */
    public void showPreviousPage() {
        if (scroller.isFinished()) {
            if (currentPage > 0) {
                smoothScrollToPage(currentPage - 1);
            }
        }
    }

    /**
     * Integer division rounds toward zero, so negative offsets are moved one page lower, e.g. -300
     * with pageWidth 1000 gives -1, the slot left of page 0.
     */
    private int pageIndexForX(int x) {
        return (x >= 0) ? x / pageWidth : x / pageWidth - 1;
    }

    /**
     * One animation step. A drag in progress ends the loop, because nothing re-posts it; otherwise
     * each step moves to the scroller's current x and posts again, and once finished the final x
     * settles the page through setDisplayedChild, which also snaps scrollX to the exact page
     * offset.
     */
    @Override
    public void run() {
        if (isDragging) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollToX(scroller.getCurrX());
            post(this);
        } else {
            int page = scroller.getFinalX() / pageWidth;
            setDisplayedChild(page);
            if (pageChangedListener != null) {
                pageChangedListener.onPageChanged(page);
            }
        }
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageChangedListener = listener;
    }

    /**
     * True while an animation runs or a drag is in progress.
     */
    public boolean isScrolling() {
        return !scroller.isFinished() || isDragging;
    }

    public static interface OnPageChangedListener {
        public void onPageChanged(int page);
    }

    /**
     * Children added without layout params fill the scroller.
     */
    @Override
    protected android.widget.FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
    }

}
