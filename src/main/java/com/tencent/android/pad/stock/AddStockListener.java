/*
 * Opens the stock search screen from StockManageActivity when clicked, with request code 0, so the
 * activity gets the search screen's result back.
 */
package com.tencent.android.pad.stock;

import android.content.Intent;
import android.view.View;

/**
 * to add a stock via search
 */
class AddStockListener implements View.OnClickListener {

	final StockManageActivity activity;
	AddStockListener(StockManageActivity activity){
		this.activity = activity;
	}
		
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, StockSearchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivityForResult(intent, 0);
	}

}
