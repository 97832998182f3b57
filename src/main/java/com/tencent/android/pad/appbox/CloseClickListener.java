/*
 * Finishes the market activity on every click, ignoring which view was clicked.
 */
package com.tencent.android.pad.appbox;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final AppMarketActivity market;

	CloseClickListener(AppMarketActivity market) {
		this.market = market;
	}

	@Override
	public void onClick(View v) {
		market.finish();
	}
}
