/*
 * A Spinner whose tap only runs one stored click listener instead of opening its list; with no
 * listener, performClick returns false.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;

public class SpinnerShape extends Spinner {

	private View.OnClickListener clickListener;

	public SpinnerShape(Context context) {
		super(context);
	}

	public SpinnerShape(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SpinnerShape(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean performClick() {
		if (clickListener == null)
			return false;
		else
			clickListener.onClick(this);
		return true;
	}

	/**
	 * Stored here instead of being passed to AdapterView, whose setOnClickListener throws.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}
}
