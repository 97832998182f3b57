/*
 * Sits over an IMListView and takes only touches that the list's sticky header accepts. A click
 * taken that way collapses the sticky group, and all other touches are declined so they can reach
 * other views. onLayout is empty, so no child gets a position.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class IMGhostLayer extends ViewGroup implements View.OnClickListener {

    /**
     * Must be set through setListView before the first touch, since dispatchTouchEvent and onClick
     * use it without a null check.
     */
    private IMListView listView;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    public void setListView(IMListView listView) {
        this.listView = listView;
    }

    public IMGhostLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        setOnClickListener(this);
    }

    public IMGhostLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(this);
    }

    public IMGhostLayer(Context context) {
        super(context);
        setClickable(true);
        setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        // touches the list view does not accept pass through this layer
        boolean accepted = listView.hitStickyHeader(x, y);
        if (accepted) {
            // Passing the event to super lets the click listener set in the constructors receive
            // it.
            super.dispatchTouchEvent(ev);
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onClick(View v) {
        listView.collapseStickyGroup();
    }

}
