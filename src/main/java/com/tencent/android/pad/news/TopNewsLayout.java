package com.tencent.android.pad.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.android.pad.paranoid.skin.LinearLayout;

/**
 * A LinearLayout whose measured height follows the height of its first child.
 */
public class TopNewsLayout extends LinearLayout {
    public TopNewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopNewsLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first, so the first child's height is valid here. The width
        // keeps super's value. An empty layout keeps super's result unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // take the height of the first child.
        if (getChildCount() > 0) {
            View textBox = getChildAt(0);
            setMeasuredDimension(
                    getMeasuredWidth(),
                    textBox.getMeasuredHeight());
        }
    }
}
