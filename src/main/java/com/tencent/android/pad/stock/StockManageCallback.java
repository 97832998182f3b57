/*
 * After the async load of the stock list succeeds, ignores the delivered list and has
 * StockManageActivity rebuild its list from its custom stocks.
 */
package com.tencent.android.pad.stock;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

import java.util.ArrayList;

class StockManageCallback extends AsyncCallback<ArrayList<StockItem>, Void> {

	final StockManageActivity activity;
	StockManageCallback (StockManageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(AsyncResult<ArrayList<StockItem>> result) {
		activity.populateFromCustomStocks();
	}
}
