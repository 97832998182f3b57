/*
 * Shows a numeric badge over the top-right corner of an ExplandGroupButton. The badge is a
 * TextView that is never added as a child: onLayout sizes it by hand and onDraw paints it onto the
 * button's canvas after the button itself, so setCount only stores the number and requests a
 * redraw.
 */
package com.tencent.android.pad.paranoid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.ui.ExplandGroupButton;

public class CounterImageButton extends ExplandGroupButton {

	private final String TAG = "CounterImageButton";

	private Drawable badgeBackground;

	private TextView countView;

	/**
	 * Badge side in dp, converted in init; e.g. 30 px at a density of 1.5.
	 */
	private int badgeSizePx, badgeSizeDp = 20;

	private int marginPx, marginDp = 10;
	private float textSizePx;
	/**
	 * Applied as the converted pixel value, so the text is not scaled a second time.
	 */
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
	 * Converts the dp sizes with the application's display metrics and configures the badge view,
	 * which stays outside the view tree.
	 */
	private void init(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		badgeSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, badgeSizeDp, dm);

		marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp, dm);
		textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSizeDp, dm);

		countView = new TextView(context);
		badgeBackground = context.getResources().getDrawable(R.drawable.s0_msg_num_bg);
		countView.setBackgroundDrawable(badgeBackground);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(badgeSizePx, badgeSizePx);
		params.gravity = Gravity.CENTER;
		countView.setLayoutParams(params);

		countView.setGravity(Gravity.CENTER);
		countView.setTextColor(0xff000000);
		countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
	}

	/**
	 * Number shown on the badge; zero or negative draws no badge.
	 */
	private int count;

	/**
	 * The text itself is applied in onDraw.
	 */
	public void setCount(int num) {
		count = num;
		invalidate();
	}

	public int getCount() {
		return count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Lays the badge out as a square at the button's top right; only its resulting size is
		// used later, since onDraw places it by translating the canvas.
		countView.layout(r - badgeSizePx, t, r, t + badgeSizePx);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The saved state lets the translate below be undone, so nothing drawn after this method
		// is shifted.
		int sc = canvas.save();
		super.onDraw(canvas);

		if (count > 0) {
			// Counts above 99 are capped at two digits and show as 99.
			if (count > 99) {
				countView.setText("99");
			} else {
				countView.setText("" + count);
			}
			// Moves the origin to the badge's left edge, 1 px from the top; e.g. a 100 px wide
			// button with a 30 px badge draws it from x = 70.
			canvas.translate(getWidth() - countView.getWidth(), 1);
			countView.draw(canvas);
		}

		canvas.restoreToCount(sc);

	}

}
