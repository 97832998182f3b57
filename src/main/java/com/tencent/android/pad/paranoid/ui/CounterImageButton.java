/*
 * Draws a numeric badge in the top-right corner of a button, showing the value passed to setCount.
 * The badge is a private TextView that is never added as a child: init styles it, onLayout sizes
 * it, and onDraw sets its text and draws it directly onto the button's canvas after the button
 * itself.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;

public class CounterImageButton extends ExplandGroupButton {
    private Drawable background;

    private final String TAG = "CounterImageButton";

    private int count;
    private TextView countView;

    private float textSizePx;
    private int marginPx;

    private int badgeSizePx;

    /**
     * Badge, margin and text sizes are in dp and are converted to pixels once in init; at density
     * 1.5, 20 dp becomes 30 px.
     */
    private int badgeSizeDp = 20;

    private int marginDp = 10;

    private int textSizeDp = 10;

    public CounterImageButton(Context context) {
        super(context);
        countView = new TextView(context);
        init(context);
    }

    public CounterImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CounterImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Converts the dp sizes using the application's display metrics, then styles the badge:
     * centered black text on a drawable background, in a square badgeSizePx layout.
     */
    private void init(Context context) {
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        badgeSizePx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, badgeSizeDp, metrics);
        marginPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp, metrics);
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSizeDp, metrics);

        this.countView = new TextView(context);
        this.background = context.getResources().getDrawable(ResourceIds.DrawableIds.s0_msg_num_bg);
        countView.setBackgroundDrawable(background);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(badgeSizePx, badgeSizePx);
        lp.gravity = Gravity.CENTER;
        countView.setLayoutParams(lp);
        countView.setGravity(Gravity.CENTER);
        countView.setTextColor(Color.BLACK);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }

    /**
     * Only stores the value and requests a redraw; the badge text is set at draw time.
     */
    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public int getCount() {
        return this.count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Lays the badge out as a square badgeSizePx wide, so countView.getWidth() in onDraw returns
     * badgeSizePx.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        countView.layout(r - badgeSizePx, t,
                r, t + badgeSizePx);
    }

    /**
     * Draws the button, then the badge only when count is positive; values above 99 show as 99, so
     * 150 reads 99 and 7 reads 7.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int restoreCount = canvas.save();
        super.onDraw(canvas);
        if (count > 0) {
            if(count > 99) {
                countView.setText("99");
            } else {
                countView.setText(""+count);
            }
            // Aligns the badge's right edge with the button's right edge, one pixel below the top;
            // restoreToCount undoes this shift.
            canvas.translate(getWidth() - countView.getWidth(), 1.0f);
            countView.draw(canvas);
        }
        canvas.restoreToCount(restoreCount);
    }
}
