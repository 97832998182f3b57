/*
 * A linear layout that can report whether it lies entirely within its parent, and that never
 * supplies a drawing cache.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.tencent.android.pad.paranoid.skin.LinearLayout;

public class DragForMoreContainer extends LinearLayout {

    private Rect hitRect = new Rect();

    private boolean dragged;

    public DragForMoreContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragForMoreContainer(Context ctx) {
        super(ctx);
    }

    /**
     * Compares the hit rectangle, in parent coordinates, with the parent's size; for example,
     * right 310 in a 300-wide parent gives false. Having no parent also gives false.
     */
    public boolean isInsideParent() {
        ViewGroup group = (ViewGroup) getParent();
        if (group != null) {
            int p_width = group.getWidth();
            int p_height = group.getHeight();
            getHitRect(hitRect);
            if (hitRect.left >= 0 && hitRect.top >= 0 && hitRect.right <= p_width
                    && hitRect.bottom <= p_height) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always returns null, whatever autoScale is.
     */
    @Override
    public Bitmap getDrawingCache(boolean autoScale) {
        return null;
    }
}
