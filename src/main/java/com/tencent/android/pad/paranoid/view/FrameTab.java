/*
 * A RadioButton tab that paints a numeric badge over its top-right corner. The badge is a TextView
 * that is never added to any view hierarchy; this view measures it in onMeasure, sizes it in
 * onLayout and paints it in onDraw. setBadgeCount updates the text and requests a relayout and a
 * redraw.
 */
package com.tencent.android.pad.paranoid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.android.pad.R;

public class FrameTab extends RadioButton {
	
	private TextView badgeView;
	
	private int badgeCount;
	
	private Drawable badgeBackground;	
	
	private int badgeOffset = 25;
	
	private int badgeInset = 14;
	
	private float badgeTextSize = 19;
	
	/**
	 * These are raw pixels, not dp, and they are used both for the badge's layout params and for
	 * its exact measure spec.
	 */
	private int badgeSize = 38;
	
	public FrameTab(Context context) {
		super(context);
		initBadge(context);
	}

	public FrameTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBadge(context);
	}

	public FrameTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBadge(context);
	}
	
	private void initBadge(Context context) {
		badgeView = new TextView(context);
		badgeBackground = context.getResources().getDrawable(R.drawable.s0_msg_num_bg);
		badgeView.setBackgroundDrawable(badgeBackground);
		badgeView.setTextColor(Color.BLACK);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.setLayoutParams(new ViewGroup.LayoutParams(badgeSize, badgeSize));
		badgeView.setTextSize(badgeTextSize);
	}
	
	/**
	 * A count above 99 shows "99" and a count of 10 to 99 shows the number, both at text size 16
	 * (19 minus 3); a count of 1 to 9 shows the number at 19. Zero or less leaves the text
	 * unchanged, and onDraw then skips the badge.
	 */
	public void setBadgeCount(int badgeCount) {
		this.badgeCount = badgeCount;
		if (this.badgeCount > 0) {
			if (this.badgeCount > 99) {
				badgeView.setTextSize(badgeTextSize - 3);
				badgeView.setText("99");
			} else if (this.badgeCount > 9) {
				badgeView.setTextSize(badgeTextSize - 3);
				badgeView.setText("" + this.badgeCount);
			} else {
				badgeView.setTextSize(badgeTextSize);
				badgeView.setText("" + this.badgeCount);
			}
		}
		requestLayout();
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSpec = MeasureSpec.makeMeasureSpec(badgeSize, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(badgeSize, MeasureSpec.EXACTLY);
		badgeView.measure(widthSpec, heightSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// This fixes the badge's width and height at badgeSize; where it appears on screen is set
		// by the canvas translation in onDraw.
		badgeView.layout(right - badgeSize, top,
				right , top + badgeSize);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int counter = canvas.save();
		super.onDraw(canvas);
		if (badgeCount > 0) {
			// With a tab 120 px wide and a 38 px badge, the canvas moves to (82, 1), so the badge
			// sits at the top-right edge; restoreToCount undoes this afterwards.
			canvas.translate(getWidth() - badgeView.getWidth(), 1);
			badgeView.draw(canvas);
		}
		canvas.restoreToCount(counter);
	}

}
