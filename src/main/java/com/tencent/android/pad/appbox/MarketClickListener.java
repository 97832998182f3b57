/*
 * Passes 11 to add2u, then launches AppMarketActivity through the button creator.
 */
package com.tencent.android.pad.appbox;

import android.view.View;

class MarketClickListener implements View.OnClickListener {
	final AppButtonCreater creator;

	MarketClickListener(AppButtonCreater buttonCreator) {
		creator = buttonCreator;
	}

	@Override
	public void onClick(View view) {
		creator.add2u((short) 11);
		creator.launchActivity(AppMarketActivity.class);

	}
}
