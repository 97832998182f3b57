package com.tencent.android.pad.stock;

import android.view.View;

/**
 * click listener of the search activity; does nothing.
 */
class StartSearchListener implements View.OnClickListener {

	final StockSearchActivity activity;
	StartSearchListener(StockSearchActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Clicks are ignored.
	 */
	@Override
	public void onClick(View v) {
	}

}
