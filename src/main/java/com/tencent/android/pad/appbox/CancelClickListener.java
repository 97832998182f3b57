/*
 * Closes the owning market activity by calling finish() on any click.
 */
package com.tencent.android.pad.appbox;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final AppMarketActivity market;

	CancelClickListener(AppMarketActivity market) {
		this.market = market;
	}

	@Override
	public void onClick(View v) {
		market.finish();
	}
}
