/*
 * A RelativeLayout that converts two fixed sizes to pixels for the current display in each
 * constructor and otherwise leaves layout to RelativeLayout.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class FrameRoot extends RelativeLayout {
    /**
     * 50dp converted to pixels, for example 75 at density 1.5.
     */
    private int titleBarHeight;
    /**
     * 16dp converted to pixels, for example 24 at density 1.5.
     */
    private int horizontalPadding;

    public FrameRoot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor repeats these two conversions, so all three build the same state.
        horizontalPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        titleBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
    }

    public FrameRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        titleBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
    }

    public FrameRoot(Context context) {
        super(context);
        horizontalPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        titleBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout is left entirely to RelativeLayout.
        super.onLayout(changed, l, t, r, b);
    }

    public void onSizeHint(int width, int height) {       
    }
}
