/*
 * A horizontal row of ExplandGroupButton children that, when collapsed and holding more than five
 * buttons, shows the first button, the two middle ones and the last two; expanding shows all of
 * them. Every add or remove reassigns each child's left, center or right background by position,
 * and an add also re-hides the middle buttons. expand and collapse make every child visible, set
 * the flags and post their own runnable. scrollToEnd and scrollToStart start a Scroller, and run()
 * re-posts itself each frame to store the position that dispatchDraw uses to slide the outer
 * buttons, swallowing touches until the scroller finishes.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Scroller;

import com.tencent.android.pad.paranoid.skin.LinearLayout;

public class ExplandButtonGroup extends LinearLayout implements Runnable {
    /**
     * Package-visible because each child's updateBackground reads these drawables directly.
     */
    Drawable leftDrawable;
    Drawable rightDrawable;
    Drawable centerDrawable;
    /**
     * Read by each child's onCreateDrawableState to add the selected state.
     */
    boolean expanded = false;
    private boolean animating = false;
    private Scroller scroller;
    /**
     * Widths are measured in onLayout and feed both the scroll distance and the drawing offset.
     */
    private int firstButtonWidth;
    private int rightGroupWidth;
    private int centerGroupWidth;
    private int contentWidth;
    /**
     * Current Scroller x, copied each animation frame by run() and read by dispatchDraw.
     */
    private int scrollX;
    private static final int scrollDuration = 500;

    public ExplandButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    /**
     * Attributes are read with a null namespace, so the names are unprefixed; a missing attribute
     * yields 0 and loads no drawable.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        scroller = new Scroller(context);
        setGravity(Gravity.CENTER);

        if (attrs != null) {
            Resources res = context.getResources();
            int leftDrawableId = attrs.getAttributeResourceValue(null,
                    "leftBackground", 0);
            int centerBackground = attrs.getAttributeResourceValue(null,
                    "centerBackground", 0);
            int rightDrawableId = attrs.getAttributeResourceValue(null,
                    "rightBackground", 0);

            if (leftDrawableId > 0) {
                leftDrawable = res.getDrawable(leftDrawableId);
            }

            if (centerBackground > 0) {
                centerDrawable = res.getDrawable(centerBackground);
            }

            if (rightDrawableId > 0) {
                rightDrawable = res.getDrawable(rightDrawableId);
            }
        }
    }

    public ExplandButtonGroup(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public void setLeftBackground(Drawable leftDrawable) {
        this.leftDrawable = leftDrawable;
        // The new drawable is applied to the children at once, not at the next layout.
        updateButtonBackgrounds();
    }

    public void setLeftBackgroundResource(int resId) {
        // A resource id of 0 clears the background instead of loading a resource.
        setLeftBackground(resId==0 ? null : getResources().getDrawable(resId));
    }

    public void setRightBackground(Drawable centerDrawable) {
        this.rightDrawable = centerDrawable;
        updateButtonBackgrounds();
    }

    public void setRightBackgroundResource(int resId) {
        setRightBackground(resId==0 ? null : getResources().getDrawable(resId));
    }

    public void setCenterBackground(Drawable rightDrawable) {
        this.centerDrawable = rightDrawable;
        updateButtonBackgrounds();
    }

    public void setCenterBackgroundResource(int resId) {
        setCenterBackground(resId==0 ? null : getResources().getDrawable(resId));
    }

    /**
     * Every child is an ExplandGroupButton, because addView rejects anything else, so the cast
     * holds.
     */
    private void updateButtonBackgrounds() {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                ((ExplandGroupButton) getChildAt(i)).updateBackground();
            }
        }
    }

    /**
     * The ViewGroup add overloads route through this method, so all added views are checked. api
     * is set before the backgrounds are updated because updateBackground reads it. The middle
     * buttons are re-hidden on every add, whether or not the group is expanded.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(child instanceof ExplandGroupButton)) {
            throw new IllegalArgumentException("must add InternalButton");
        }
        super.addView(child, index, params);

        ((ExplandGroupButton) child).api = this;
        hideMiddleButtons();
        updateButtonBackgrounds();
    }

    /**
     * Acts only with more than five children. Indices 1 up to count-3 are hidden except count/2-1
     * and count/2. With 7 children, 1 and 4 are hidden and 0, 2, 3, 5 and 6 stay visible; with 6,
     * only index 1 is hidden.
     */
    private void hideMiddleButtons() {
        int childCount = getChildCount();
        if (childCount > 5) {
            for (int i = 1; i < childCount - 2; i++) {
                if (i == childCount / 2 || i == childCount / 2 - 1)
                    getChildAt(i).setVisibility(View.VISIBLE);
                else
                    getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void removeView(View view) {
        // Removal only refreshes backgrounds; it does not re-hide the middle buttons.
        super.removeView(view);
        updateButtonBackgrounds();
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        updateButtonBackgrounds();
    }

    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        updateButtonBackgrounds();
    }

    @Override
    public void removeViewInLayout(View view) {
        super.removeViewInLayout(view);
        updateButtonBackgrounds();
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        super.removeViewsInLayout(start, count);
        updateButtonBackgrounds();
    }

    public void addButton(Drawable background) {
        addView(createImageButton(background, null));
    }

    public void insertButton(int index, Drawable background) {
    	addView(createImageButton(background, null), index);
    }

    public void addResourceButtonNoListener(int resId) {
        addView(createResourceButton(resId, null));
    }

    public void addButton(Drawable background, OnClickListener listener) {
        addView(createImageButton(background, listener));
    }

    public void addResourceButton(int resId, OnClickListener listener) {
        addView(createResourceButton(resId, listener));
    }

    public void insertResourceButton(int index, int resId,
            OnClickListener listener) {
        addView(createResourceButton(resId, listener), index);
    }

    public CounterImageButton addCounterButton(int resId,
            OnClickListener listener) {
        CounterImageButton button = createCounterButton(resId, listener);
        addView(button);
        return button;
    }

    public void addToggleButton(Drawable background) {
        addButton(background, new ExpandButtonClickListener(this));
    }

    public void addToggleResourceButton(int resId) {
        addResourceButton(resId, new ExpandButtonTapListener(this));
    }

    /**
     * Takes the first button's width, the last two buttons' widths when there are more than three
     * children, and the two middle buttons' widths when there are more than five. Each child then
     * keeps its horizontal position but is stretched vertically to fill the height between padding
     * and margins. contentWidth sums each child's width and horizontal margins.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        if (childCount > 0) {
            firstButtonWidth = getChildAt(0).getWidth();
        }
        if (childCount > 3) {
            rightGroupWidth = getChildAt(childCount - 1).getWidth()
                    + getChildAt(childCount - 2).getWidth();
        }
        if (childCount > 5) {
            centerGroupWidth = getChildAt(childCount / 2).getWidth()
                    + getChildAt(childCount / 2 - 1).getWidth();
        }
        contentWidth = 0;
        // the children is laied out with childAt(0) as left, last content view
        // as right
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) child
                    .getLayoutParams();
            l = child.getLeft();
            r = child.getRight();
            child.layout(l, getPaddingTop() + lp.topMargin, r, getHeight() - getPaddingBottom() - lp.bottomMargin);
            contentWidth += child.getWidth() + lp.leftMargin + lp.rightMargin;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // While animating with at least six children, the row is drawn three times under different
        // clips. The left part, up to the middle pair, is shifted right by d; the right part,
        // after the pair, is shifted left by d; the pair is drawn in place. With content 600,
        // first 80, middle 160 and right 160, the hidden width is 200: scrollX 0 gives d 100, and
        // scrollX 200 gives d 0.
        if (animating && getChildCount() >= 6) {
            int childCount = getChildCount();
            int startx = getChildAt(childCount / 2 - 1).getLeft();
            int centerRight = getChildAt(childCount / 2).getRight();
            int endx = getChildAt(0).getLeft();
            int d = (contentWidth - firstButtonWidth - centerGroupWidth
                    - rightGroupWidth - scrollX) / 2;

            canvas.save();
            canvas.clipRect(endx, 0, startx, canvas.getHeight());
            canvas.translate(d, 0);
            super.dispatchDraw(canvas);
            canvas.restore();

            canvas.save();
            canvas.clipRect(centerRight, 0,
                    getChildAt(getChildCount() - 1).getRight(),
                    canvas.getHeight());
            canvas.translate(-d, 0);
            super.dispatchDraw(canvas);
            canvas.restore();

            canvas.save();
            canvas.clipRect(startx, 0, centerRight, canvas.getHeight());
            super.dispatchDraw(canvas);
            canvas.restore();

        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Fewer than four children makes toggle, collapse and expand do nothing.
     */
    public void toggle() {
        if (getChildCount() >= 4) {
            if (expanded) {
                collapse();
            } else {
                expand();
            }
        }
    }

    public void collapse() {
        if (getChildCount() >= 4) {
        	// make sure all buttons are visible
        	for (int i = 0; i < getChildCount(); i++) {
        		getChildAt(i).setVisibility(VISIBLE);
        	}
            animating = true;
            expanded = false;
            post(new ExpandEndRunnable(this));
        }
    }

    public void expand() {
        if (getChildCount() >= 4) {
        	// make sure all buttons are visible
        	for (int i = 0; i < getChildCount(); i++) {
        		getChildAt(i).setVisibility(VISIBLE);
        	}
            animating = true;
            expanded = true;
            post(new ExpandStartRunnable(this));
        }
    }

    final void scrollToEnd() {
        // The distance is the width of the buttons hidden when collapsed: everything except the
        // first button, the middle pair and the last two.
        int scrollX = contentWidth - firstButtonWidth - rightGroupWidth
                - centerGroupWidth;
        // Scrolls from 0 to that distance over 500 ms; posting this runnable starts the frame loop
        // in run().
        scroller.startScroll(0, 0, scrollX, 0, scrollDuration);
        post(this);
    }

    final void scrollToStart() {
        int scrollX = contentWidth - firstButtonWidth - rightGroupWidth
                - centerGroupWidth;
        // The reverse of scrollToEnd: it starts at the full distance and scrolls back to 0.
        scroller.startScroll(scrollX, 0, -scrollX, 0, scrollDuration);
        post(this);
    }

    public ImageButton getButton(int index) {
        return (ImageButton) getChildAt(index);
    }

    private ImageButton createImageButton(Drawable background,
    		final OnClickListener listener) {
        ImageButton button = new ExplandGroupButton(getContext());
        button.setImageDrawable(background);
        if (listener != null) {
        	button.setOnClickListener(listener);
        }
        return button;
    }

    private ImageButton createResourceButton(int resId,
            final OnClickListener listener) {
        ImageButton button = new ExplandGroupButton(getContext());
        button.setImageResource(resId);
        if (listener != null) {
            button.setOnClickListener(listener);
        }
        return button;
    }

    private CounterImageButton createCounterButton(int resId,
            final OnClickListener listener) {
        CounterImageButton button = new CounterImageButton(getContext());
        button.setImageResource(resId);
        if (listener != null) {
        	button.setOnClickListener(listener);
        }
        return button;
    }

    // Selected states
    static final int[] SELECTED_STATE_SET = { android.R.attr.state_selected };

    private void refreshButtonStates() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).refreshDrawableState();
        }
    }

    /**
     * While animating, every touch is consumed here and never reaches the buttons.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (animating) {
        	return true;
        } else {
        	return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Called once per frame through post. When the scroller is finished, it settles the visible
     * set for the current state and refreshes each button's drawable state so the selected look
     * follows expanded.
     */
    public void run() {
        if (!scroller.computeScrollOffset()) {
            animating = false;
            if (expanded) {
            	for (int i = 0; i < getChildCount(); i++) {
            		getChildAt(i).setVisibility(VISIBLE);
            	}
            } else {
                hideMiddleButtons();
            }
            refreshButtonStates();
            invalidate();
        } else {
            animating = true;
            scrollX = scroller.getCurrX();
            invalidate();
            post(this);
        }
    }

    /**
     * Jumps to a state with no animation, applying the same visibility and drawable-state steps as
     * the end of run().
     */
    public void setExpanded(boolean expanded) {
    	this.expanded = expanded;
        animating = false;
        if (this.expanded) {
        	for (int i = 0; i < getChildCount(); i++) {
        		getChildAt(i).setVisibility(VISIBLE);
        	}
        } else {
            hideMiddleButtons();
        }
        refreshButtonStates();
        invalidate();
    }
}
