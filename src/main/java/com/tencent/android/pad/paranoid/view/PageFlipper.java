/*
 * Holds pages as children and shows one at a time. It hands drawing, child drawing order, touch
 * interception and handling, and page layout to a pluggable FlipEffect. currentIndex marks the
 * shown page and flipping marks a flip under way: beginFlipTo sets both, and finishFlipTo clears
 * the flag and calls showPage. showPage makes only the target visible, tells the effect and
 * notifies the listener. The add and remove overrides keep currentIndex on the same page as
 * children shift.
 */
package com.tencent.android.pad.paranoid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.pad.paranoid.skin.FrameLayout;

public class PageFlipper extends FrameLayout
{
    boolean flipping = false;
    int currentIndex = 0;
    private PageFlipListener listener;
    private FlipEffect flipEffect;

    public PageFlipper(Context context)
    {
        super(context);
        flipEffect = new DefaultFlipEffect(context);
        // Required so that getChildDrawingOrder below is consulted, letting the effect decide
        // which page is drawn on top.
        setChildrenDrawingOrderEnabled(true);
    }

    public PageFlipper(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        flipEffect = new DefaultFlipEffect(context);
        setChildrenDrawingOrderEnabled(true);
    }

    public PageFlipper(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        flipEffect = new DefaultFlipEffect(context);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void dispatchDraw(Canvas canvas)
    {
        // While the effect reports its animation still running, each frame schedules another draw
        // before the children are painted.
        if (flipEffect.updateAnimation(this))
            invalidate();
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime)
    {
        return flipEffect.drawChild(this, canvas, child, drawingTime, indexOfChild(child));
    }

    /**
     * Public way to reach the stock ViewGroup child drawing, which drawChild replaces with the
     * effect's version.
     */
    public boolean drawChildSuper(Canvas canvas, View child, long drawingTime)
    {
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * If which is outside the child range, every page ends up GONE, yet currentIndex still takes
     * that value and the listener receives a null new page. The old-page argument is always null.
     */
    public void showPage(int which)
    {
        // 让当前页面显示出来
        for (int i = 0; i < getChildCount(); i++)
        {
            if (i == which)
            {
                setChildVisibility(i, View.VISIBLE);
            } else
            {
                setChildVisibility(i, View.GONE);
            }
        }
        currentIndex = which;
        flipEffect.onPageShown(which);

        if (listener != null)
            listener.onPageChanged(this, null, getChildAt(currentIndex));
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i)
    {
        return flipEffect.getChildDrawingOrder(childCount, i);
    }

    /**
     * Maps currentIndex through the effect's drawing order to give its position in the drawing
     * sequence.
     */
    public int getDrawingIndex()
    {
        return getChildDrawingOrder(getChildCount(), currentIndex);
    }

    /**
     * The effect receives the current flipping flag and decides whether a flip starts; a redraw is
     * requested only when it accepts.
     */
    public void flipNext()
    {
        if (flipEffect.flipNext(this, flipping))
            invalidate();
    }

    public void flipPrevious()
    {
        if (flipEffect.flipPrevious(this, flipping))
            invalidate();
    }

    public boolean flipTo(int whichChild)
    {
        if (flipEffect.flipTo(this, whichChild, flipping))
        {
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Refuses while another flip is running or when the index is out of range. On success
     * currentIndex already names the target, but page visibility does not change until
     * finishFlipTo.
     */
    public boolean beginFlipTo(int whichChild)
    {
        if (!flipping && whichChild >= 0 && whichChild < getChildCount())
        {
            flipping = true;
            currentIndex = whichChild;
            return true;
        }
        return false;
    }

    public void finishFlipTo(int whichChild)
    {
        // flipping is cleared before showPage, so a listener can start a new flip from inside
        // onPageChanged.
        flipping = false;
        showPage(whichChild);
    }

    public void setChildVisibility(int index, int visibility)
    {
        if (index < getChildCount() && index >= 0)
        {
            getChildAt(index).setVisibility(visibility);
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return flipEffect.interceptTouch(this, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return flipEffect.handleTouch(this, event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        flipEffect.layoutPages(changed, left, top, right, bottom, this);
    }

    public PageFlipListener getListener()
    {
        return listener;
    }

    public void setListener(PageFlipListener listener)
    {
        this.listener = listener;
    }

    /**
     * ViewGroup routes its other addView overloads here. The first child becomes the visible page.
     * A child inserted at or before the current slot pushes the current page up by one: with
     * current 2, an insert at 1 gives current 3. Appends (index -1) and later inserts just stay
     * hidden.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        super.addView(child, index, params);
        if (getChildCount() == 1)
        {
            child.setVisibility(View.VISIBLE);
            currentIndex = 0;
        } else if (index >= 0 && index <= currentIndex)
        {
            currentIndex++;
            child.setVisibility(View.GONE);
        } else
        {
            child.setVisibility(View.GONE);
        }
    }

    @Override
    public void removeAllViews()
    {
        super.removeAllViews();
        currentIndex = 0;
    }

    @Override
    public void removeView(View view)
    {
        int index = indexOfChild(view);
        if (index >= 0)
        {
            removeViewAt(index);
        }
    }

    @Override
    public void removeViewAt(int index)
    {
        // Index fixes run after the child is gone. Removing a child before the current page shifts
        // it down: with current 3, removing 1 shows 2. Removing the current page shows whichever
        // child slid into its slot, or the new last child if the removed page was last.
        super.removeViewAt(index);
        int count = getChildCount();
        if (count == 0)
        {
            currentIndex = 0;
        } else if (index < currentIndex)
        {
            showPage(currentIndex - 1);
        } else if (currentIndex >= count)
        {
            showPage(count - 1);
        } else if (currentIndex == index)
        {
            showPage(currentIndex);
        }
    }

    @Override
    public void removeViewInLayout(View view)
    {
        // Routed through removeView so the page index is fixed the same way as for a normal
        // removal.
        removeView(view);
    }

    @Override
    public void removeViews(int start, int count)
    {
        // For a removed span [start, start+count), a current page after the span moves down by
        // count: start 1, count 2 and current 4 shows 2. A current page inside the span is
        // replaced by the child now at its index, or by the last child if there is none.
        super.removeViews(start, count);
        int childCount = getChildCount();
        if (childCount == 0)
        {
            currentIndex = 0;
        } else if (currentIndex >= start + count)
        {
            showPage(currentIndex - count);
        } else if (currentIndex >= start)
        {
            showPage(Math.min(currentIndex, childCount - 1));
        }
    }

    @Override
    public void removeViewsInLayout(int start, int count)
    {
        removeViews(start, count);
    }

    public FlipEffect getFlipEffect()
    {
        return flipEffect;
    }

    public void setFlipEffect(FlipEffect flipEffect)
    {
        // The new effect takes all drawing, touch and layout calls from the next event on. No
        // state is passed from the old effect.
        this.flipEffect = flipEffect;
    }
}
