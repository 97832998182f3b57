/*
 * A seek bar that ignores every touch because onTouchEvent always returns false, so its progress
 * changes only from code.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class UnClickabelSeekBar extends SeekBar {

	public UnClickabelSeekBar(Context context) {
		super(context, null);

	}

	public UnClickabelSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnClickabelSeekBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// not clickable
		return false;
	}

}
