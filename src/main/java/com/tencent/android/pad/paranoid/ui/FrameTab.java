/*
 * A RadioButton tab that draws a numeric badge at its right edge when its count is positive. The
 * badge is a TextView with no parent, so the tab measures, lays out and draws it itself in
 * onMeasure, onLayout and onDraw. setBadgeCount updates the badge text and size and requests a new
 * layout and redraw.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;

public class FrameTab extends RadioButton {
    private Drawable badgeBackground;
    private TextView badgeView;
    private int badgeCount;
    private int badgeMarginEnd = 25;
    private int badgeMarginTop = 14;
    /**
     * Passed to TextView.setTextSize, whose default unit is sp.
     */
    private float badgeTextSize = 19;
    /**
     * Badge edge in raw pixels, not scaled for density, used for both the layout params and the
     * exact measure spec.
     */
    private int badgeSize=38;

    public FrameTab(Context context) {
        super(context);
        initBadge(context);
    }

    public FrameTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBadge(context);
    }

    public FrameTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBadge(context);
    }
    
    private void initBadge(Context context) {
        badgeView = new TextView(context);
        badgeBackground = context.getResources().getDrawable(ResourceIds.DrawableIds.s0_msg_num_bg);

        badgeView.setBackgroundDrawable(badgeBackground);
        badgeView.setTextColor(0xff000000);
        badgeView.setGravity(Gravity.CENTER);
        // With no parent, these params are nominal; onMeasure still forces the exact size.
        badgeView.setLayoutParams(new ViewGroup.LayoutParams(badgeSize, badgeSize));
        badgeView.setTextSize(badgeTextSize);
    }

    /**
     * @param badgeCount the badgeCount to set
     */
    public void setBadgeCount(int badgeCount) {
        // A count of zero or below leaves the text unchanged, and onDraw then hides the badge.
        // Examples: 7 shows "7" at size 19, 12 shows "12" at 16, and 150 shows "99" at 16.
        this.badgeCount = badgeCount;
        if(this.badgeCount>0) {
            if (this.badgeCount>99) {
                badgeView.setTextSize(badgeTextSize - 3);
                badgeView.setText("99");
            } else if (this.badgeCount>9) {
                badgeView.setTextSize(badgeTextSize - 3);
                badgeView.setText(""+this.badgeCount);
            } else {
                badgeView.setTextSize(badgeTextSize);
                badgeView.setText(""+this.badgeCount);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The badge is measured here on every pass because no parent ever measures it.
        int wSpec = MeasureSpec.makeMeasureSpec(badgeSize, MeasureSpec.EXACTLY);
        int hSpec = MeasureSpec.makeMeasureSpec(badgeSize, MeasureSpec.EXACTLY);
        badgeView.measure(wSpec, hSpec);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The badge is aligned to the right edge using the tab's bounds.
        badgeView.layout(right - badgeSize, top, right, top+badgeSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving lets the translation below be undone, so later drawing is not shifted.
        int sc = canvas.save();
        super.onDraw(canvas);

        if (badgeCount > 0) {
            // Moves to the right edge, using the badge's laid-out width, and 1 pixel down.
            canvas.translate(getWidth() - badgeView.getWidth(), 1);
            badgeView.draw(canvas);
        }
        canvas.restoreToCount(sc);
    }
}
