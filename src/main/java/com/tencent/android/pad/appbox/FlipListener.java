/*
 * Page change listener that only logs a verbose message when a flip starts; the end callback does
 * nothing.
 */
package com.tencent.android.pad.appbox;

import android.view.View;

import com.tencent.android.pad.paranoid.ui.PageChangeListener;
import com.tencent.android.pad.paranoid.ui.PageFlipper;
import com.tencent.qplus.log.Logger;

class FlipListener implements PageChangeListener {

	final AppMarketActivity market;

	FlipListener(AppMarketActivity market) {
		this.market = market;
	}

	@Override
	public void onPageFlipStart(PageFlipper flipper, View begin, View end) {
		Logger.v("flippStarted", "flippStarted");
	}

	@Override
	public void onPageFlipEnd(PageFlipper pageFlipper, View begin, View end) {

	}

}
