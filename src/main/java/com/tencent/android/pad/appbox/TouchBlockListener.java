/*
 * Returns true for every touch, consuming the whole gesture, so the view's own touch handling
 * never runs.
 */
package com.tencent.android.pad.appbox;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener implements View.OnTouchListener {
	final AppMarketActivity market;

	TouchBlockListener(AppMarketActivity market) {
		this.market = market;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return true;
	}
}
