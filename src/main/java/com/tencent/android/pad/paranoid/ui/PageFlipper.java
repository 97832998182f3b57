/*
 * A frame layout that shows one child at a time as a page and hands drawing, child draw order,
 * touch handling, layout and flip animation decisions to a replaceable PageFlipStrategy. showPage
 * makes only the chosen child visible, records it in currentPage, tells the strategy and then the
 * PageChangeListener. The add and remove overrides shift currentPage so it keeps pointing at the
 * same child, or at a neighbour when that child is gone. beginDrag and endDrag bracket a drag
 * through the dragging flag, and the flip methods call invalidate only when the strategy returns
 * true.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.pad.paranoid.skin.FrameLayout;

public class PageFlipper extends FrameLayout {

    private PageChangeListener pageChangeListener;

    /**
     * True from a successful beginDrag until endDrag; it is passed to the strategy's flip
     * callbacks and makes a second beginDrag fail.
     */
    boolean dragging = false;

    /**
     * Index of the page currently shown; the add and remove overrides keep it in step when
     * children shift.
     */
    int currentPage = 0;

    private PageFlipStrategy flipStrategy;

    public PageFlipper(Context context) {
        super(context);
        init();
    }

    public PageFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageFlipper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Drawing order is enabled so that getChildDrawingOrder is consulted, letting the strategy
        // decide which child is painted on top.
        flipStrategy = new FlipperListener(getContext());
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // While the strategy reports it can flip back, each draw pass requests another one, so
        // animation frames keep coming until it returns false.
        if (flipStrategy.canFlipBack(this)) {
            invalidate();
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The strategy paints every child; it can call drawChildDirect to fall back to the plain
        // ViewGroup drawing.
        return flipStrategy.drawChild(this, canvas, child, drawingTime, indexOfChild(child));
    }

    public boolean drawChildDirect(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * 将有效的子View排列起来
     * @param pageNumber 要显示的页面号
     */
    public void showPage(int pageNumber) {
        for (int i = 0; i < getChildCount(); i++) {
            // An index outside 0..childCount-1 matches no child, so every child is hidden, yet
            // currentPage is still set to it.
            if (i == pageNumber) {
                setChildVisibility(i, View.VISIBLE);
            } else {
                setChildVisibility(i, View.GONE);
            }
        }
        currentPage = pageNumber;
        // The strategy hears of the page before the listener does; the listener always gets null
        // as the page that was left.
        flipStrategy.onPageFlipped(pageNumber);
        if (pageChangeListener != null) {
            pageChangeListener.onPageFlipEnd(this, null, getChildAt(currentPage));
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return flipStrategy.getChildDrawingOrder(childCount, i);
    }

    public int getCurrentDrawingOrder() {
        // currentPage is passed as the drawing slot, so this returns the child index the strategy
        // paints at that slot, not the current page itself.
        return getChildDrawingOrder(getChildCount(), currentPage);
    }

    public void startFlip() {
        if (flipStrategy.onTurnEnabled(this, dragging)) {
            invalidate();
        }
    }

    public void endFlip() {
        if (flipStrategy.onAnimating(this, dragging)) {
            invalidate();
        }
    }

    public boolean flipToPage(int pageNumber) {
        if (flipStrategy.onPageSelected(this, pageNumber, dragging)) {
            invalidate();
            return true;
        }
        return false;
    }

    public boolean beginDrag(int pageNumber) {
        // A drag already in progress, or an index outside the children, is rejected and leaves
        // state untouched.
        if (!dragging && pageNumber >= 0 && pageNumber < getChildCount()) {
            dragging = true;
            currentPage = pageNumber;
            return true;
        }
        return false;
    }

    public void endDrag(int page) {
        dragging = false;
        // dragging is cleared before showPage so the strategy and listener see the drag as
        // finished.
        showPage(page);
    }

    public void setChildVisibility(int index, int visibility) {
        if (index < getChildCount() && index >= 0) {
            getChildAt(index).setVisibility(visibility);
        }
    }

    // Event handlers

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The strategy's touch-down handler decides whether to intercept; returning true takes the
        // gesture away from the children.
        return flipStrategy.onTouchDown(this, ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return flipStrategy.onTouchUp(this, ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The strategy runs after super so it sees the children already positioned.
        flipStrategy.onLayout(changed, left, top, right, bottom, this);
    }

    // ----------------------------------------------------------------
    //
    // Add / remove Views
    //
    // ----------------------------------------------------------------

    public PageChangeListener getPageChangeListener() {
        return pageChangeListener;
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    // initialize the child view visibility at the first time child views are added
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The first child becomes page 0 and is shown; every later child is hidden. Inserting at
        // or before the current page pushes the shown child one slot right, so currentPage follows
        // it: with currentPage 2, adding at index 1 moves it to 3.
        if (getChildCount() == 1) { // 1st added must be visible
            child.setVisibility(View.VISIBLE);
            currentPage = 0;
        } else if (index < 0 || index > currentPage) {
            child.setVisibility(View.GONE);
        } else {
            currentPage++;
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
            // Routed through removeViewAt so the page bookkeeping there also runs for removal by
            // view.
            removeViewAt(index);
        }
    }
    
    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        int count = getChildCount();
        // Example with four children and currentPage 2: removing index 0 shows page 1, the same
        // child; removing index 2 shows page 2, the child that moved into its slot; with
        // currentPage 3, removing index 3 leaves three children, so page 2 is shown.
        if (count == 0) {
            currentPage = 0;
        } else if (currentPage >= count) {
            showPage(count - 1);
        } else if (currentPage == index) {
            showPage(currentPage);
        } else if (index < currentPage) {
            showPage(currentPage - 1);
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        // Removal during layout takes the same path so currentPage stays consistent.
        removeView(view);
    }
    
    @Override
    public void removeViews(int start, int count) {
    	super.removeViews(start, count);
    	if (getChildCount() == 0) {
            currentPage = 0;
        } else if (currentPage >= start && currentPage < start + count) {
        	showPage(Math.min(currentPage, getChildCount() - 1));
        } else if (currentPage >= start + count) {
        	showPage(currentPage - count);
        }
    }
    
    @Override
    public void removeViewsInLayout(int start, int count) {
    	removeViews(start, count);
    }

    public PageFlipStrategy getFlipStrategy() {
        return flipStrategy;
    }

    public void setFlipStrategy(PageFlipStrategy flipStrategy) {
        this.flipStrategy = flipStrategy;
    }
}
