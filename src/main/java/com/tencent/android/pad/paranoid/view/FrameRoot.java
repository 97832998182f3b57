/*
 * A RelativeLayout that converts a 16 dp padding and a 50 dp title height to pixels once, in every
 * constructor, from the context's display metrics. Layout is left entirely to RelativeLayout, and
 * onContentSize accepts a size without acting on it.
 */
package com.tencent.android.pad.paranoid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class FrameRoot extends RelativeLayout {
	
	private int defaultPadding;
	
	private int defaultTitleHeight;

	public FrameRoot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The cast truncates: at a density of 1.5, 16 dp gives 24 px and 50 dp gives 75 px.
		defaultPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
		defaultTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
	}

	public FrameRoot(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
		defaultTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
	}

	public FrameRoot(Context context) {
		super(context);
		defaultPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
		defaultTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	public void onContentSize(int width, int height) {
		
	}

}
