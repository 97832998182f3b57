/*
 * Drives horizontal paging for a PageFlipper: touch input moves a virtual scroll offset, scrollX,
 * and each child is drawn shifted by that offset within its page. onTouchDown decides whether to
 * claim the gesture once the finger has moved far enough, onTouchUp turns later moves into drag
 * steps and the release into a fling or a settle animation, and canFlipBack steps that animation
 * and passes the resting page to endDrag when it finishes. scrollTo keeps only the page under the
 * offset and, between pages, the one after it visible. onLayout must set a non-zero pageWidth
 * before anything divides by it.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.tencent.qplus.log.Logger;

public class FlipperListener implements PageFlipStrategy {
    private static final String TAG = "Pandroid.DesktopFlipper";
    private static final int MIN_DRAG_DISTANCE = 70;

    private boolean isDragging = false;
    private float lastTouchX;
    private float downX;
    private VelocityTracker velocityTracker;

    /**
     * Virtual offset in pixels, with page i starting at i * pageWidth; it goes negative or past
     * the last page start while overscrolling.
     */
    private int scrollX;

    private int pageWidth;
    private int contentWidth;

    private int minFlingVelocity;
    private int touchSlop;

    private FlipScroller scroller;
    private boolean hasMovement;

    public FlipperListener(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new FlipScroller(context);
        // The fling threshold is the static unscaled value, while the touch slop is scaled to the
        // display.
        minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
    }

    @Override
    public int getChildDrawingOrder(int childCount, int index) {
        return index;
    }

    @Override
    public boolean canFlip(PageFlipper flipper) {
        return flipper.getChildCount() > 1;
    }

    @Override
    public boolean drawChild(PageFlipper flipper, Canvas canvas, View child, long drawingTime,
            int index) {
        // With pageWidth 800 and scrollX 1000 the page is 1 and deltaX is 200, so child 1 is drawn
        // 200 to the left and any other child 600 to the right, placing child 2 just after it. At
        // scrollX -200, deltaX becomes 600 after the correction and the page is -1, so child 0 is
        // drawn 200 to the right.
        int page = getPageIndex(scrollX);
        int deltaX = scrollX % pageWidth;
        Logger.debug(TAG, "mCurrentPositionX: " + scrollX);
        Logger.debug(TAG, "deltaX: " + deltaX);

        if (deltaX < 0)
            deltaX += pageWidth;
        if (deltaX != 0) {
            if (index == page) {
                canvas.translate(-deltaX, 0);
                boolean result = flipper.drawChildDirect(canvas, child, drawingTime);
                // The translation is undone so the next child starts from an unshifted canvas.
                canvas.translate(deltaX, 0);
                return result;
            } else {
                deltaX = pageWidth - deltaX;
                canvas.translate(deltaX, 0);
                boolean result = flipper.drawChildDirect(canvas, child, drawingTime);
                canvas.translate(-deltaX, 0);
                return result;
            }
        } else {
            return flipper.drawChildDirect(canvas, child, drawingTime);
        }
    }

    @Override
    public boolean canFlipBack(PageFlipper flipper) {
        if (!isDragging) {
            boolean result = false;
            // Each call advances the scroller and moves the pages to its current x, returning true
            // while it runs; once it is done, the page at the scroller's final x goes to endDrag.
            if (scroller.computeScrollOffset()) {
                scrollTo(flipper, scroller.getCurrX());
                result = true;
            } else {
                flipper.endDrag(getPageIndex(scroller.getFinalX()));
            }
            return result;
        }
        return false;
    }

    @Override
    public boolean onAnimating(PageFlipper flipper, boolean ended) {
        return false;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b, PageFlipper flipper) {
        if (changed) {
            // Page width is the flipper's inner width, and the offset is snapped to the current
            // page so it stays aligned after a resize.
            pageWidth = flipper.getWidth() - flipper.getPaddingLeft() - flipper.getPaddingRight();
            onPageFlipped(flipper.currentPage);
        }
        // Pages added after the first layout count too.
        contentWidth = pageWidth * flipper.getChildCount();
    }

    @Override
    public boolean onPageSelected(PageFlipper flipper, int page, boolean smooth) {
        // The smooth flag is not used: selection always scrolls over 1000 ms from the current
        // offset, with canFlipBack applying the steps.
        int pageScrollX = page * pageWidth;
        scroller.startScroll(scrollX, 0, pageScrollX - scrollX, 0, 1000);
        return true;
    }

    @Override
    public void onPageFlipped(int page) {
        // Stops any scroll and jumps straight to the page; setting the scroller's final x makes
        // the next canFlipBack report this page to endDrag.
        scroller.abortAnimation();
        scrollX = page * pageWidth;
        scroller.setFinalX(scrollX);
    }

    @Override
    public boolean onTouchDown(PageFlipper flipper, MotionEvent event) {
        // Cleared on every event, so it is true in onTouchUp only when the move branch below has
        // just added this event.
        hasMovement = false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE && isDragging)
            return true;

        if (!canFlip(flipper))
            return isDragging = false;

        float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
            case MotionEvent.ACTION_DOWN:
                // Both anchors start at the down point, and lastTouchX moves again only once
                // dragging, so until then both distances below are measured from the down point.
                lastTouchX = x;
                downX = x;
                isDragging = !scroller.isFinished(); // 如果动画正在进行，拦截Touch事件
                break;
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null)
                    velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                Logger.debug(TAG, "addMovement: " + event.getX());
                hasMovement = true;
                int dx = (int) Math.abs(x - lastTouchX);
                int sx = (int) Math.abs(x - downX);
                // Dragging starts only after the finger has moved more than both the scaled touch
                // slop and 70 pixels; the parent is then asked to stop intercepting so it cannot
                // take the gesture.
                if (dx > touchSlop && sx > MIN_DRAG_DISTANCE) {
                    isDragging = true;
                    ViewParent parent = flipper.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }
        }

        return isDragging;
    }

    @Override
    public boolean onTouchUp(PageFlipper flipper, MotionEvent event) {
        if (!canFlip(flipper))
            return false;

        int action = event.getAction();
        float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_UP: {
                if (velocityTracker != null) {
                    // Units of 1000 give pixels per second, and a positive value means the finger
                    // moved right.
                    velocityTracker.computeCurrentVelocity(1000);
                    int v = (int) velocityTracker.getXVelocity();
                    Logger.debug(TAG, "Flying velocity: " + v);
                    if (Math.abs(v) > minFlingVelocity) {
                        fling(flipper, v);
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // If fling started an animation the scroller is busy and settle does nothing;
                // otherwise settle snaps to the nearest page or back inside the edges.
                settle(flipper);
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running scroll, leaving the offset at its last applied step.
                stopFling(flipper, event);
                break;
            case MotionEvent.ACTION_MOVE: {
                // hasMovement is true when the intercept path already added this move, which
                // avoids feeding the tracker the same event twice; later moves are added again.
                if (!hasMovement) {
                    if (velocityTracker == null)
                        velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                hasMovement = false;
                Logger.debug(TAG, "addMovement scroll: "  + event.getX());
                if (!isDragging) {
                    int dx = (int) Math.abs(x - lastTouchX);
                    int sx = (int) Math.abs(x - downX);
                    if (dx > touchSlop && sx > MIN_DRAG_DISTANCE) {
                        isDragging = true;
                        ViewParent parent = flipper.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }

                if (isDragging) {
                    // Moving the finger left gives a positive step and a larger offset, toward
                    // later pages; sub-pixel steps are dropped rather than accumulated, because
                    // lastTouchX still moves to the new position.
                    float step = lastTouchX - x;
                    if (Math.abs(step) >= 1f) {
                        drag(flipper, step);
                    }
                    lastTouchX = event.getX();
                }
                break;
            }
        }

        return true;
    }

    private void scrollBy(PageFlipper flipper, int targetX) {
        // A zero offset is skipped, which also skips the visibility pass in scrollTo.
        if (targetX == 0)
            return;
        Logger.debug(TAG, "targetX: " + targetX);
        targetX += scrollX;
        scrollTo(flipper, targetX);
    }

    private void scrollTo(PageFlipper flipper, int targetX) {
        Logger.debug(TAG, "targetX: " + targetX);
        // Landing exactly on a page start shows only that page; moving between offsets inside the
        // same page gap changes nothing; otherwise the target page and the one after it are shown.
        // With pageWidth 800, moving from 1000 to 1700 shows children 2 and 3 and hides the rest.
        int page = getPageIndex(scrollX);
        int targetPage = getPageIndex(targetX);
        int childCount = flipper.getChildCount();
        if (targetX % pageWidth == 0) {
            for (int i = 0; i < childCount; i++) {
                View child = flipper.getChildAt(i);
                if (i == targetPage) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
        } else if (scrollX % pageWidth != 0 && page == targetPage) {
            // nothing to do
        } else {
            for (int i = 0; i < childCount; i++) {
                View child = flipper.getChildAt(i);
                if (i != targetPage && i != targetPage + 1) {
                    child.setVisibility(View.GONE);
                } else {
                    child.setVisibility(View.VISIBLE);
                }
            }
        }
        scrollX = targetX;
    }

    @Override
    public boolean onTurnEnabled(PageFlipper flipper, boolean enabled) {
        return false;
    }

    public boolean stopFling(PageFlipper flipper, MotionEvent event) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        return true;
    }

    public boolean fling(PageFlipper flipper, float velocityX) {
        Logger.debug(TAG, "Fling velocity X:" + velocityX);
        // Speeds below the minimum are raised to it with their sign kept; zero is left as is.
        if (velocityX > 0 && velocityX < minFlingVelocity)
            velocityX = minFlingVelocity;
        else if (velocityX < 0 && velocityX > -minFlingVelocity)
            velocityX = -minFlingVelocity;
        int page = getPageIndex(scrollX);
        int velocity = (int) (-velocityX);
        // Only a page that has a next page takes part: a rightward finger (negative after the sign
        // flip) returns to the page at the truncated offset, and anything else goes to the next
        // one, so with pageWidth 800 and scrollX 1000 that is page 1 or page 2. On the last page
        // or in the left overscroll nothing starts and settle handles the release.
        if (page >= 0 && page < (flipper.getChildCount() - 1)) {
            if (velocity < 0)
                animateToPage(flipper, scrollX / pageWidth);
            else
                animateToPage(flipper, (scrollX / pageWidth + 1));
        }
        return true;
    }

    public boolean drag(PageFlipper flipper, float offset) {
        int step = (int) offset;
        int x = step + scrollX;
        // A step applies only when the new offset stays between minus half a page and half a page
        // short of the content end, and past the left edge it is halved. With pageWidth 800,
        // scrollX -100 and a step of -40 give -120, while from -300 a step of -200 would reach
        // -500 and is ignored.
        int maxX = contentWidth - pageWidth / 2;
        if (x >= -pageWidth / 2 && x <= maxX) {
            if (step < 0)
                scrollBy(flipper, (x < 0 ? step / 2: step));
            else if (step > 0)
                scrollBy(flipper, x > maxX ? step / 2 : step);
            flipper.invalidate();
        }
        return true;
    }

    private void settle(PageFlipper flipper) {
        // Nothing happens while a scroll runs. Otherwise an offset before page 0 or beyond the
        // last page start returns to that end page, and an offset between pages goes to the nearer
        // page, with ties going to the lower one: with pageWidth 800, 1500 goes to 1600 and 1100
        // to 800, and exact page starts stay put.
        if (scroller.isFinished())
            if (scrollX < 0) {
                animateToPage(flipper, 0);
            } else if (scrollX > (contentWidth - pageWidth)) {
                animateToPage(flipper, flipper.getChildCount() - 1);
            } else {
                int delta = scrollX % pageWidth;
                if (delta != 0) {
                    if (delta > pageWidth / 2)
                        animateToPage(flipper, (scrollX / pageWidth + 1));
                    else
                        animateToPage(flipper, scrollX / pageWidth);
                }
            }
    }

    public void animateToPage(PageFlipper flipper, int page) {
        boolean isFinished = scroller.isFinished();
        int finalX = page * pageWidth;
        // Uses the scroller's default duration and always restarts from the current offset; the
        // flipper is invalidated only if the scroller was idle before this call.
        scroller.startScroll(scrollX, 0, finalX - scrollX, 0);
        if (isFinished) {
            flipper.invalidate();
        }
    }

    private int getPageIndex(int scrollX) {
        // For negative offsets one is subtracted from Java's truncating quotient, so -200 with
        // pageWidth 800 gives page -1, the slot left of page 0.
        return scrollX >= 0 ? (scrollX / pageWidth) : (scrollX / pageWidth - 1);
    }
}
