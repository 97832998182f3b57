/*
 * Pages its children horizontally like a desktop, showing one child at a time and sliding between
 * neighbours. Position is kept in a private pixel offset, mScrollX, where page n is aligned at n
 * times pageWidth. Drags from the touch handlers move it through onDrag and scrollToPosition,
 * which also switch which children are visible, and drawChild translates the canvas so the page
 * under the offset and the one to its right appear side by side. On release the gesture either
 * flings or snaps, starting a FlipScroller animation that run() drives by reposting itself until
 * it settles with setDisplayedChild. A PageChangeListener hears about page changes along the way.
 */
package com.tencent.android.pad.paranoid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.android.pad.paranoid.skin.FrameLayout;
import com.tencent.android.pad.paranoid.ui.FlipScroller;
import com.tencent.qplus.log.Logger;

/**
 * DesktopScroller lets users navigate between several different screens
 * from the desktop. Navigation is normally done with a drag gesture to
 * switch between screens.
 *
 */
public class DesktopScroller extends FrameLayout implements Runnable {

    public DesktopScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mScroller = new FlipScroller(context);
        // Floor that fling raises smaller nonzero velocities to before choosing a page.
        mMinFlingVelocity = 800;
    }

    public DesktopScroller(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public DesktopScroller(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mScroller = new FlipScroller(context);
    }

    /**
     * Returns the index of the currently displayed child view.
     */
    public int getDisplayedChild() {
        return mCurrentPage;
    }

    /**
     * Only the first child added starts visible and every later one is hidden, so page 0 shows
     * until setDisplayedChild or a scroll changes visibility. mCurrentPage is not touched here.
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

    /**
     * Reset the page index so getCurrentView and the scroll math don't refer to a child that no
     * longer exists.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mCurrentPage = 0;
    }

    /**
     * Routed through removeViewAt so the page bookkeeping there also runs; a view that isn't a
     * child (index -1) is ignored.
     */
    @Override
    public void removeView(View view) {
        int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    /**
     * After removal the page index is repaired. With no children it resets to 0. If it now points
     * past the end, the last child is shown (3 pages showing page 2, remove index 2: two remain,
     * so page 1 is shown). If the removed child was the current one, the same index is applied
     * again so the child that slid into that slot becomes visible instead of staying hidden.
     */
    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        int childCount = getChildCount();
        if (childCount == 0) {
            mCurrentPage = 0;
        } else if (mCurrentPage >= childCount) {
            setDisplayedChild(childCount - 1);
        } else if (mCurrentPage == index) {
            setDisplayedChild(mCurrentPage);
        }
    }

    /**
     * Delegates to removeView so in-layout removals get the same page repair.
     */
    @Override
    public void removeViewInLayout(View view) {
        removeView(view);
    }

    /**
     * If the displayed page was inside the removed range, the same index is applied again, and
     * setDisplayedChild wraps it when it is too large: 4 pages showing page 2, removeViews(1, 2)
     * leaves 2 children, and index 2 wraps to page 0.
     */
    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        if (getChildCount() == 0) {
            mCurrentPage = 0;
        } else if ((mCurrentPage >= start) && (mCurrentPage < (start + count))){
            setDisplayedChild(mCurrentPage);
        }
    }

    /**
     * Same bookkeeping as removeViews.
     */
    @Override
    public void removeViewsInLayout(int start, int count) {
        removeViews(start, count);
    }

    /**
     * Manually shows the child view at the specified index.
     *
     * @param whichChild the index of the child view to display
     *
     */
    public void setDisplayedChild(int whichChild) {
        // Out-of-range indices wrap around instead of failing: with 3 children, 3 becomes 0 and -1
        // becomes 2. The chosen page is then applied at once, without animation.
        Logger.d(DESKTOP_FLIPPER_TAG, "setDisplayedChild: " + whichChild);

        mCurrentPage = whichChild;
        if (whichChild >= getChildCount()) {
            mCurrentPage = 0;
        } else if (whichChild < 0) {
            mCurrentPage = getChildCount() - 1;
        }

        applyDisplayedChild(mCurrentPage);

    }

    /**
     * Jumps straight to a page: only that child stays visible, the offset is set to its aligned
     * position and the listener is told. With a padded width of 1000, page 2 gives mScrollX 2000.
     */
    void applyDisplayedChild(int whichChild) {
        final int count = getChildCount();
        // only make the current page visible
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (whichChild == i) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }

        // Computed from the current width with the same formula onLayout uses for pageWidth.
        mScrollX = (getWidth() - getPaddingLeft() - getPaddingRight() ) * whichChild;

        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(whichChild);
        }
    }

    /**
     * Returns the View corresponding to the currently displayed child.
     *
     * @return The View currently displayed.
     *
     * @see #getDisplayedChild()
     */
    public View getCurrentView() {
        // Null when mCurrentPage is not a valid child index, for instance when there are no
        // children.
        return getChildAt(mCurrentPage);
    }

    /**
     * Baseline alignment follows the displayed page, falling back to the default when there is
     * none.
     */
    @Override
    public int getBaseline() {
        return getCurrentView() != null ?  getCurrentView().getBaseline() : super.getBaseline();
    }

    /**
     * Touch handling is switched off unless there are at least two pages.
     */
    private boolean hasMultiplePages() {
        return getChildCount() > 1;
    }

    /**
     * Keeps the same relative position when the width changes by scaling the offset and the touch
     * coordinates by the ratio of new to old width: mScrollX 2000 at width 1000 becomes 1600 at
     * width 800. The first sizing (oldw 0) is skipped so nothing divides by zero.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw > 0 && oldw != w) {
            mScrollX = mScrollX * w / oldw;
            mLastTouchX = mLastTouchX * w /oldw;
            mTouchDownX = mTouchDownX * w / oldw;
        }
    }

    /**
     * pageWidth excludes padding, and mLogicScrollRange is the width of all pages laid end to end:
     * 3 pages of 1000 give 3000, with the last page aligned at 2000 (the range minus one page).
     * Code that divides by pageWidth depends on a layout having set it to a nonzero value.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        pageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        mLogicScrollRange = pageWidth * getChildCount();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    // horizontal distance from the touch-down point before a drag starts
    static private final int MIN_DRAG_DISTANCE = 70;


    /**
     * Decides whether a gesture is taken from the children. A drag already in progress is kept. On
     * DOWN the start point is recorded, and if a snap or fling animation is still running the
     * gesture is claimed at once so the finger catches the moving page. On MOVE, mLastTouchX is
     * not updated here, so both thresholds measure from the down point and the larger of touch
     * slop and MIN_DRAG_DISTANCE decides: with a slop of 16 the finger must travel more than 70
     * px.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if ((action == MotionEvent.ACTION_MOVE ||
                action == MotionEvent.ACTION_DOWN) && isDragging) {
            return true;
        }

        if (!hasMultiplePages()) {
            isDragging = false;
            return false;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                Logger.d(DESKTOP_FLIPPER_TAG, "point down:" + x);

                mLastTouchX = x;
                mTouchDownX = x;
                isDragging = !mScroller.isFinished();

                // Remember where the motion event started
                mActivePointerId = ev.getPointerId(0);
                // Each gesture starts with no tracker; one is obtained on the first MOVE.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {

                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                final float x = ev.getX(pointerIndex);

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(ev);

                Logger.d(DESKTOP_FLIPPER_TAG, "addMovement: " + ev.getX());

                final int xDiff = (int) Math.abs(x - mLastTouchX);
                int dragDistance = (int) Math.abs(x - mTouchDownX);
                if (xDiff > mTouchSlop && dragDistance > MIN_DRAG_DISTANCE) {
                    isDragging = true;
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        // Stops ancestors from intercepting the rest of this horizontal drag.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }

                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }

        return isDragging;
    }

    /**
     * When the active finger lifts while another is still down, tracking moves to the other
     * finger. The action carries the lifted pointer's index, and since only indices 0 and 1 are
     * considered, the remaining finger is the other one. The baseline and down point are reset to
     * its x so the page doesn't jump by the gap between fingers. Velocity samples are cleared
     * because they came from the lifted finger.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;  //just two fingers supported
            mLastTouchX = ev.getX(newPointerIndex);

            mTouchDownX = mLastTouchX;

            mActivePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }


    /**
     * Handles the gesture once it is claimed or when no child consumed it. It always returns true
     * for multi-page content, so the rest of the gesture keeps coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!hasMultiplePages()) {
            return false;
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                // mTouchDownX is -1 when no gesture is in progress; if onInterceptTouchEvent
                // already recorded this DOWN, its values are kept.
                if (mTouchDownX < 0) {
                    Logger.d(DESKTOP_FLIPPER_TAG, "point down:" + x);
                    mLastTouchX = x;
                    mTouchDownX = x;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }
                onDown(ev);

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float deltaX;

                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                final float x = ev.getX(pointerIndex);

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }

                // Positive when the finger moves left, which scrolls toward later pages: last x
                // 500 and new x 470 give deltaX 30, which adds 30 to mScrollX.
                deltaX = mLastTouchX - x;

                if (isDragging) {
                    Logger.d(DESKTOP_FLIPPER_TAG, "addMovement scroll: " + x);
                    velocityTracker.addMovement(ev);


                    onDrag(deltaX);
                    ev.setAction(MotionEvent.ACTION_CANCEL);

                }  else {
                    velocityTracker.addMovement(ev); //keep the density
                    final int xDiff = (int) Math.abs(x - mTouchDownX);
                    // A drag not started by the intercept path begins once the finger has moved
                    // more than 1 px since the last event and more than MIN_DRAG_DISTANCE from the
                    // down point.
                    if (Math.abs(deltaX) > 1.0f && xDiff > MIN_DRAG_DISTANCE) {
                        velocityTracker.addMovement(ev);
                        Logger.d(DESKTOP_FLIPPER_TAG, "addMovement scroll: " + ev.getX());
                        isDragging = true;
                        onDrag(deltaX);
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }


                //remember (x,y) for next DragEvent
                mLastTouchX = x;

                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:  {
                /**
                 * We were sliding or not ?
                 */
                if (isDragging) {

                    VelocityTracker tracker = velocityTracker;
                    if (tracker != null) {
                        // Compute the current velocity
                        tracker.computeCurrentVelocity(1000);
                        int velocity = (int)tracker.getXVelocity();

                        Logger.d(DESKTOP_FLIPPER_TAG, "Flying velocity: " + velocity);

                        int minVelocity = getMinFlingVelocity();
                        Logger.d(DESKTOP_FLIPPER_TAG, "min Flying velocity: " + velocity);

                        // A fling happens only when the offset sits strictly between page 0 and
                        // the last page and the speed exceeds the system minimum; otherwise the
                        // page snaps. With 3 pages of 1000, a release at -120 snaps to page 0,
                        // while one at 1300 with enough speed flings.
                        if (! (mScrollX > 0 && mScrollX < mLogicScrollRange - pageWidth ) || Math.abs(velocity) <= minVelocity) {
                            mScroller.abortAnimation();
                            onCancel();
                        } else {
                            fling(velocity);
                        }

                    } else {
                        mScroller.abortAnimation();
                        onCancel();
                    }
                }

                //cleanup
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                isDragging = false;
                // Marks that no gesture is in progress, ready for the next DOWN.
                mTouchDownX = -1.0f;
            }

        }

        //success, preventing the parent to receive touch events
        return true;
    }

    /**
     * The system's scaled minimum fling speed, used to choose between fling and snap. It is
     * separate from mMinFlingVelocity, which fling applies afterwards.
     */
    private int getMinFlingVelocity(){
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        return configuration.getScaledMinimumFlingVelocity();

    }

    /**
     * A zero delta returns early, so no redraw or visibility pass is done.
     */
    private void scrollByDelta(int deltaX){
        if (deltaX == 0) {
            return;
        }
        Logger.d(DESKTOP_FLIPPER_TAG, "deltaX: " + deltaX);

        scrollToPosition(mScrollX + deltaX);

    }

    /**
     * Moves the offset to an absolute position and keeps child visibility in step. Exactly on a
     * page boundary only that page is visible; between pages, the page under the offset and the
     * next one are visible. The visibility pass is skipped for moves that stay inside one page and
     * didn't start on a boundary, since the pair is already set. With pages of 1000, a target of
     * 1300 shows pages 1 and 2, and -200 gives endPage -1, so only page 0 is shown.
     */
    private void scrollToPosition(int targetX){
        Logger.d(DESKTOP_FLIPPER_TAG, "targetX: " + targetX);

        int startPage = pageForPosition(mScrollX);
        int endPage =  pageForPosition(targetX);

        int pc = getChildCount();
        if (targetX % pageWidth == 0) {
            for (int i = 0; i < pc; ++i) {
                if (i == endPage) {
                    getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    getChildAt(i).setVisibility(View.GONE);
                }

            }
        } else if (mScrollX % pageWidth == 0 ||
                startPage != endPage) {
            for (int i = 0; i < pc; ++i) {
                if (i != endPage && i != endPage + 1) {
                    getChildAt(i).setVisibility(View.GONE);
                } else {
                    getChildAt(i).setVisibility(View.VISIBLE);
                }
            }

        }

        // The listener hears the nearest page, rounded at the half-page mark: with pages of 1000,
        // 1400 is page 1 and 1600 is page 2, so crossing 1500 reports page 2.
        if (pageChangeListener != null) {
            int oldPage = (mScrollX + pageWidth / 2) / pageWidth;
            int newPage = (pageWidth / 2+targetX) / pageWidth;

            if (newPage != oldPage) {
                pageChangeListener.onPageChanged(newPage);
            }
        }

        // Assigned only after the old page was computed from the previous offset; invalidate then
        // redraws through drawChild.
        mScrollX = targetX;

        invalidate();

    }


    @Override
    protected void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);

    }

    /**
     * Children all sit in the same place, so sliding is done by translating the canvas for each
     * child. centerOffset is how far the offset lies past the start of centerPage, brought into
     * 0..pageWidth-1 for negative offsets. That page is shifted left by it, and any other visible
     * child (the next page) is shifted right by the rest of a page. With pages of 1000 and
     * mScrollX 1300, page 1 is drawn at -300 and page 2 at +700. At -200, centerPage is -1, the
     * offset becomes 800 and page 0 is drawn at +200. Each translate is undone so the next child
     * starts from the original canvas.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int centerPage = pageForPosition(mScrollX);
        int centerOffset = mScrollX % pageWidth;
        if (centerOffset < 0 ) {
            centerOffset = pageWidth + centerOffset;
        }

        if (centerOffset == 0) {
            return super.drawChild(canvas, child, drawingTime);
        } else {
            boolean more;

            int index = indexOfChild(child);
            if (index == centerPage) {
                canvas.translate(-centerOffset, 0);
                more = super.drawChild(canvas, child, drawingTime);
                canvas.translate(centerOffset, 0);
            } else {
                centerOffset = pageWidth - centerOffset;
                canvas.translate(centerOffset, 0);
                more = super.drawChild(canvas, child, drawingTime);
                canvas.translate(-centerOffset, 0);
            }

            return more;
        }
    }

    /**
     * A touch during an animation stops it where it is and turns the event into a cancel.
     */
    public boolean onDown(MotionEvent e) {

        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();

            e.setAction(MotionEvent.ACTION_CANCEL);
        }

        return true;
    }

    /**
     * Only the sign of the velocity picks the target page. A finger moving right (positive) goes
     * to the page under the left edge; a finger moving left goes to the page after it. With pages
     * of 1000 and mScrollX 1300, +1500 animates to 1000 and -1500 to 2000. Nothing animates unless
     * the offset lies in a page that has a right-hand neighbour.
     */
    public boolean fling(float vX) {
        Logger.d(DESKTOP_FLIPPER_TAG,"Fling velocity X:" + vX);

        if (vX > 0 && vX < mMinFlingVelocity) {
            vX = mMinFlingVelocity;
        } else if (vX < 0 && vX > -mMinFlingVelocity)   {
            vX = -mMinFlingVelocity;
        }

        int wSiblingIndex = pageForPosition(mScrollX);
        int extraSpaceWidth = -(int)vX;
        if(wSiblingIndex < 0 || wSiblingIndex >= getChildCount() - 1){
            return true;
        }

        if(extraSpaceWidth < 0){
            smoothScrollToPage(mScrollX / pageWidth);
        }else{
            smoothScrollToPage(mScrollX / pageWidth + 1);
        }


        post(this);

        return true;
    }

    /**
     * Applies a drag step within limits of half a page beyond either end; with 3 pages of 1000
     * that is -500 to 2500. A step that would land outside is dropped whole rather than clamped.
     * Moving further left while already before page 0 goes at half speed, so the overscroll
     * resists the finger.
     */
    public boolean onDrag(float deltaX) {
        int drawFromX = mScrollX;
        int widthLimit = (mLogicScrollRange - (pageWidth / 2));
        int leftLimit = (-(pageWidth / 2));

        int nextx = drawFromX + (int) deltaX;
        if (nextx >= leftLimit && nextx <= widthLimit) {

            if (deltaX < 0 ) {
                scrollByDelta(nextx < 0 ? (int)deltaX/2 : (int)deltaX);
            } else if (deltaX > 0){
                scrollByDelta(nextx > widthLimit  ? (int)deltaX/2 : (int)deltaX);
            }

        }

        return true;
    }


    /**
     * Snap back to nearest child
     */
    private void onCancel() {
        // Beyond either end the offset returns to the first or last page. Otherwise it rounds to
        // the nearer page, with exactly half going back: with pages of 1000, 1600 goes to 2000 and
        // 1500 to 1000. An offset that is already aligned is left alone.
        if (mScrollX < 0) {
            smoothScrollToPage(0);
        } else if (mScrollX > mLogicScrollRange - pageWidth) {
            smoothScrollToPage(getChildCount() - 1);
        } else if ((mScrollX % pageWidth) != 0) {

            if (mScrollX % pageWidth > pageWidth / 2) {
                smoothScrollToPage(mScrollX / pageWidth + 1);
            } else {
                smoothScrollToPage(mScrollX / pageWidth);
            }

        }

    }

    /**
      * Scroll only so that the next desktop is lined up in the scroller.
      * @param whichChild which desktop to flip to
      */
    public void smoothScrollToPage(int whichChild) {
        // Starts a 350 ms animation from the current offset to the page's aligned position, and
        // lets run() step it on the UI thread.
        int tx = whichChild * pageWidth;
        int dx = tx - mScrollX;

        mScroller.startScroll(mScrollX, 0, dx, 0, 350);
        post(this);
    }


    /**
     * Scroll to the next desktop.
     */
    public void nextPage() {
        // Acts only when no animation runs and a later page exists. mCurrentPage changes when the
        // animation settles in run().
        if (mScroller.isFinished() && mCurrentPage < getChildCount()-1) {
            smoothScrollToPage(mCurrentPage + 1);
        }
    }

    /**
     * Scroll to the previous desktop.
     */
    public void previousPage() {
        // Mirror of nextPage, toward page 0.
        if (mScroller.isFinished() && mCurrentPage > 0) {
            smoothScrollToPage(mCurrentPage - 1);
        }
    }



    /**
     * Java division rounds toward zero, so negative positions are moved one page further left:
     * with pages of 1000, 1300 gives 1 and -200 gives -1 rather than 0.
     */
    private int pageForPosition(int x)  {
        return x >= 0 ?  (x / pageWidth) : (x / pageWidth) - 1;
    }

    private static final String DESKTOP_FLIPPER_TAG = "Pandroid.DesktopFlipper";

    /**
     * Settled page index, updated through setDisplayedChild and not while dragging.
     */
    private int mCurrentPage = 0;
    /**
     * Horizontal offset in pixels, kept apart from the View's own scroll. Page n is aligned at n
     * times pageWidth, and values below 0 or past the last page mean overscroll.
     */
    private int mScrollX;
    private int mLogicScrollRange;

    private int pageWidth;

    private FlipScroller mScroller;

    private int mTouchSlop;

    private int mMinFlingVelocity;
    /**
     * Pointer whose x drives the drag; onSecondaryPointerUp switches it.
     */
    private int mActivePointerId;
    private boolean isDragging = false;
    /**
     * x of the previous MOVE, the base for each drag delta.
     */
    private float mLastTouchX;
    /**
     * -1 while no gesture is in progress.
     */
    private float mTouchDownX = -1.0f;
    private VelocityTracker velocityTracker;

    /**
     * Children fill the container by default, so each page covers the whole area.
     */
    @Override
    protected android.widget.FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new android.widget.FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * Animation step posted to the UI thread. A drag that started in the meantime ends the loop.
     * While the scroller runs, each step moves the offset to its current x and reposts. Once it
     * finishes, the page under the final x is applied: a final x of 2000 with pages of 1000
     * settles on page 2.
     */
    @Override
    public void run() {

        if (isDragging) {
            return;
        }

        if (mScroller.computeScrollOffset()) {

                scrollToPosition(mScroller.getCurrX());

            post(this);
        }   else {
            int whichChild = mScroller.getFinalX() / pageWidth;
            setDisplayedChild(whichChild);

            if (pageChangeListener != null) {
               pageChangeListener.onPageChanged(whichChild);
           }

        }


   }

    private PageChangeListener pageChangeListener;
    /**
     * Receives the page index when the offset crosses a half-page mark and when a page is applied.
     */
    public interface PageChangeListener{
        void onPageChanged(int page);
    }

    public void setOnPageChangeListener(PageChangeListener l) {
          pageChangeListener = l;
    }

    /**
     * True while an animation runs or a drag is in progress.
     */
    public boolean isScrolling() {
        return  !mScroller.isFinished() || isDragging;
    }
}
