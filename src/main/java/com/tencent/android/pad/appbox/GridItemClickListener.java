/*
 * Any item click in the grid, whatever its position or id, is passed to market.onEmptyClick
 * together with the clicked view.
 */
package com.tencent.android.pad.appbox;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	final AppMarketActivity market;

	GridItemClickListener(AppMarketActivity market) {
		this.market = market;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
		market.onEmptyClick(view);
	}
}
