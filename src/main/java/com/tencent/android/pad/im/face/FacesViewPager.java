/*
 * A ViewPager that calls an optional VisibleListener whenever a visibility change leaves it
 * visible; layout behaves exactly as in ViewPager.
 */
package com.tencent.android.pad.im.face;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class FacesViewPager extends ViewPager {

    public FacesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * A single callback with no arguments, fired when the pager becomes visible.
     */
    public interface VisibleListener {
        public void notifyChanged();
    }

    VisibleListener visibleListener;

    public void setVisibleListener(VisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only VISIBLE triggers the call, and hiding does nothing. changedView may be an ancestor,
        // since Android also reports parents' visibility changes here.
        if (visibility == VISIBLE) {
            // ViewPager变得可见后，通知监听者
            if (visibleListener != null)
                visibleListener.notifyChanged();
        }
    }
}
