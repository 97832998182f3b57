/*
 * Runs after a stock delete request succeeds. It drops the shared stock store and fetches the list
 * again for the user of the screen reached through the confirm listener, and StockReloadCallback
 * handles the reload.
 */
package com.tencent.android.pad.stock;

import com.tencent.android.pad.appselector.StockWidget;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

class StockDeleteCallback extends AsyncCallback<String, Void> {

	final StockDeleteConfirmListener deleteListener;
	StockDeleteCallback(StockDeleteConfirmListener deleteListener){
		this.deleteListener = deleteListener;
	}
	
	
	@Override
	public void onSuccess(AsyncResult<String> result) {
		//clear the local cache and reload the stock list
		StockWidget.stockStore.clear();
		StockService.fetchStockList(
				deleteListener.listener.activity.userInfo,
				new StockReloadCallback(this),
				StockWidget.stockStore);
	}

}
