/*
 * Handles completion of the stock reload that follows a delete. It walks from the delete callback
 * through its listeners back to StockManageActivity and repopulates the list, ignoring the
 * delivered result.
 */
package com.tencent.android.pad.stock;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

import java.util.ArrayList;

class StockReloadCallback extends AsyncCallback<ArrayList<StockItem>, Void> {

	final StockDeleteCallback deleteCallback;
	StockReloadCallback(StockDeleteCallback deleteCallback){
		this.deleteCallback = deleteCallback;
	}
	
	
	@Override
	public void onSuccess(AsyncResult<ArrayList<StockItem>> result) {
		//populate the list view with the reloaded stocks
		deleteCallback.deleteListener.listener.activity.populateFromCustomStocks();
		
	}

}
