/*
 * A horizontal radio group whose children may be wider than the group itself, which the user can
 * drag or fling sideways. Measuring lets each child choose its own width and adds up contentWidth.
 * The touch handlers, fling, scrollTo and clampScroll all read contentWidth to decide whether
 * scrolling is allowed and where it must stop. A second Scroller moves a focus drawable that
 * onDraw paints. Checked-change events always pass through an internal dispatcher, which then
 * hands them on to whatever listener was set last.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Scroller;

import com.tencent.qplus.log.Logger;

public class ScrollRadioGroup extends RadioGroup
{
	/**
	 * Registered once with the base RadioGroup; later listeners only replace its delegate.
	 */
	private CheckChangeDispatcher checkDispatcher;
	private Scroller focusScroller;
	private RadioButton focusedView;
	/**
	 * Where the focus drawable is painted, moved by focusScroller and read by drawFocus.
	 */
	private int focusedScrollerX;
	private int focusedScrollerY;
	private Drawable focusDrawable;
	private int contentWidth;
	private Scroller scroller;
	private boolean isDragging;
	private int touchSlop;
	private float lastTouchX; 
	private VelocityTracker velocityTracker;
	
	public ScrollRadioGroup(Context context, AttributeSet attributeset)
	{
		super(context, attributeset);
		init(context);
		initScrollers();
	}

	public ScrollRadioGroup(Context context)
	{
		super(context);
		init(context);
		initScrollers();
	}
	private void init(Context context)
	{
		setOrientation(LinearLayout.HORIZONTAL);
		checkDispatcher = new CheckChangeDispatcher();
		// Calls the base method directly, because the override below only stores a delegate on the
		// dispatcher.
		super.setOnCheckedChangeListener(this.checkDispatcher);
	}
	private void initScrollers()
	{
		scroller = new Scroller(getContext());
		focusScroller = new Scroller(getContext());
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		// ViewGroups skip onDraw by default, and the focus highlight needs it.
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	protected void onMeasure(int width, int height)
	{
		super.onMeasure(width, height);
		// Content width is the sum of child widths plus their horizontal margins plus padding. For
		// example, children 100 and 80 wide with 5px margins on each side and 10px padding on each
		// side give 110 + 90 + 20 = 220.
		contentWidth = 0;
		for(int count = this.getChildCount(), i = 0; i < count; i++)
		{
			View v = getChildAt(i);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)v.getLayoutParams();
			contentWidth += v.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
		}
		contentWidth += getPaddingLeft() + getPaddingRight(); 
	}
	protected void measureChild(View child, int width, int height)
	{
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int i1 = getPaddingTop() + getPaddingBottom();
		int j1 = getChildMeasureSpec(height, i1, lp.height);
		// Mode 0 is MeasureSpec.UNSPECIFIED, so each child takes its natural width however narrow
		// the group is.
		int k1 = android.view.View.MeasureSpec.makeMeasureSpec(0, 0);
		child.measure(k1, j1);		
	}
	
	protected void measureChildWithMargins(View child, int width, int marginWidth, int height, int marginheight)
	{
		int i1 = getPaddingTop() + getPaddingBottom();
		MarginLayoutParams mlp = (MarginLayoutParams)child.getLayoutParams();
		i1 += mlp.topMargin + mlp.bottomMargin;
		// The height used by siblings is taken away together with padding and vertical margins;
		// the width that siblings use is ignored.
		i1 += marginheight;
		int j1 = getChildMeasureSpec(height, i1, mlp.height);
		int k1 = mlp.leftMargin + mlp.rightMargin;
		// The width spec is UNSPECIFIED, so the margin sum passed as its size does not limit the
		// child.
		int l1 = android.view.View.MeasureSpec.makeMeasureSpec(k1, 0);
		child.measure(l1, j1);
	}
	
	private boolean isOverflowing()
	{
		// Scrolling of any kind is possible only when this is true.
		return getWidth() < contentWidth;
	}
	public boolean onInterceptTouchEvent(MotionEvent motionEvent)
	{
		// Action codes are MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel. While a drag is
		// already under way, each move is taken at once.
		int i = motionEvent.getAction();
		if(i == 2 && isDragging)
			return true;
		if(!isOverflowing())
		{
			isDragging = false;
			return false;
		}
		float touchX = motionEvent.getX();
		switch(i)
		{
		case 0:
			lastTouchX = touchX;
			// A down press during a running fling is captured, so the group can stop the fling.
			isDragging = !scroller.isFinished(); 
			break;

		case 2:
			// lastTouchX is not updated here, so the distance is measured from the down point.
			// With a touch slop of 16, a down at 100 and a move to 120 gives 20 > 16, and the
			// gesture is intercepted.
			int xDiff = (int)(Math.abs(touchX - lastTouchX));
			if(xDiff > touchSlop)
			{
				isDragging = true;
				if(getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case 3:
		case 1:
			isDragging = false;
			break;
		}
		return isDragging;
	}
	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		// Returning false lets the touch go elsewhere when the content fits.
		if(!isOverflowing())
			return false;
		if(velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(motionEvent); 
		int i = motionEvent.getAction();
		float touchX = motionEvent.getX();
		switch(i)
		{
		case 0:
			if(!scroller.isFinished())
				scroller.abortAnimation();
			lastTouchX = touchX;
			break;
		
		case 2:
			// A positive delta means the finger moved left, which scrolls the content toward its
			// right end.
			int deltaX = (int)(lastTouchX - touchX);
			lastTouchX = touchX;
			if(deltaX < 0)
			{
				int scrollX = getScrollX();
				// Moving back is allowed only while scrolled away from zero; the overridden
				// scrollTo clamps any overshoot to 0.
				if(scrollX > 0)
					scrollBy(deltaX, 0);
			}
			else if(deltaX > 0)
			{
				int width2 = getWidth() - getPaddingRight();
				// The distance still left to the right edge. With contentWidth 500, width 300, no
				// right padding and scrollX 180, this gives 20, so a delta of 30 scrolls by only
				// 20.
				int scrollX = contentWidth - getScrollX() - width2;
				if(scrollX > 0)
					scrollBy(Math.min(scrollX, deltaX), 0);

			}
			break;
		case 1:
			VelocityTracker velocityTracker1 = velocityTracker;
			// Velocity is in pixels per second. It is negated before fling because a finger moving
			// right must lower scrollX.
			velocityTracker1.computeCurrentVelocity(1000);
			int initVelocity = (int)velocityTracker1.getXVelocity();
			if(Math.abs(initVelocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() && getChildCount() > 0)
				fling(-initVelocity);
			if(velocityTracker != null)
			{
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		return true;
	}
	private void fling(int velocity)
	{
		int i = getWidth();
		// The fling runs only on the x axis, from 0 to contentWidth minus width; invalidate makes
		// computeScroll run on each frame.
		scroller.fling(getScrollX(), getScrollY(), velocity, 0, 0, contentWidth - i, 0, 0);
		invalidate();
	}

	public void scrollTo(int x, int y)
	{
		if(getChildCount() <= 0)
			return;
		int hSpace = getWidth();
		int vSpace = getHeight();
		// Every scroll, including scrollBy and fling steps, passes through here, so both
		// coordinates are clamped by clampScroll with contentWidth as the total.
		int l = clampScroll(x, hSpace, contentWidth);
		int t = clampScroll(y, vSpace, contentWidth);
		if(l != getScrollX() || t != getScrollY())
			super.scrollTo(l, t);
		
	}
	/**
	 * Keeps desire within 0 to total minus space. It returns 0 when desire is negative or the
	 * content fits. For example, total 500, space 300 and desire 250 give 200.
	 */
	private int clampScroll(int desire, int space, int total)
	{
		int result = desire;
		if(space < total && desire >= 0)
		{
			result = desire;
			if(desire + space > total)
				result = total - space;
		}
		else
		{
			result = 0;
		}
		return result;
	}
	protected int computeHorizontalScrollRange()
	{
		// Makes the scrollbar range match the measured content rather than the view width.
		return contentWidth;
	}
	public void computeScroll()
	{
		if(scroller.computeScrollOffset())
		{
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			// Each step of a fling is applied through the clamping scrollTo.
			scrollTo(x, y);
		}
	}
	public final void smoothScrollBy(int dx, int dy)
	{
		// This moves the focus highlight, not the content, from its current position over 2000 ms;
		// onDraw advances it.
		focusScroller.startScroll(focusedScrollerX, focusedScrollerY, dx, dy, 2000);
		invalidate();
	}
	
	private void onCheckedIdChanged(int id)
	{
	}
	public void setOnCheckedChangeListener(android.widget.RadioGroup.OnCheckedChangeListener onCheckedChangeListener)
	{
		// Keeps the dispatcher installed so onCheckedIdChanged still runs before the caller's
		// listener.
		checkDispatcher.delegate = onCheckedChangeListener;
	}
	private class CheckChangeDispatcher implements android.widget.RadioGroup.OnCheckedChangeListener
	{
		public android.widget.RadioGroup.OnCheckedChangeListener delegate;
		public void onCheckedChanged(RadioGroup radiogroup, int id)
		{
			onCheckedIdChanged(id);
			if(delegate != null)
				delegate.onCheckedChanged(radiogroup, id);
		}
	}
	protected void onDraw(Canvas canvas)
	{
		if(focusScroller.computeScrollOffset())
		{
			focusedScrollerX = focusScroller.getCurrX();
			Logger.d("Scroll", "mFocusedScrollerX:" + focusedScrollerX);
			focusedScrollerY = focusScroller.getCurrY();
			// Invalidating on every frame keeps the animation going until focusScroller finishes.
			invalidate();
		}
		drawFocus(canvas);
	}
	
	private void drawFocus(Canvas canvas)
	{
		// Drawn only when both the focused view and a drawable are present, sized to that view and
		// placed at the animated position.
		if(focusedView != null)
		{
			int width = focusedView.getRight() - focusedView.getLeft();
			int height = focusedView.getBottom() - focusedView.getTop();
			if(focusDrawable != null)
			{
				focusDrawable.setBounds(focusedScrollerX, focusedScrollerY, focusedScrollerX + width, focusedScrollerY + height);
				focusDrawable.draw(canvas);
				
			}
		}
	}
	
	public void setFocusDrawableRes(int resId)
	{
		Resources resources = getContext().getResources();
		focusDrawable = resources.getDrawable(resId);
	}
}
