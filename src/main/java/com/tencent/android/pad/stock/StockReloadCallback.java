package com.tencent.android.pad.stock;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

import java.util.ArrayList;

class StockReloadCallback extends AsyncCallback<ArrayList<StockItem>, Void> {

	final StockRefreshCallback2 refreshCallback;
	StockReloadCallback(StockRefreshCallback2 refreshCallback){
		this.refreshCallback = refreshCallback;
	}
	
	
	@Override
	public void onSuccess(AsyncResult<ArrayList<StockItem>> result) {
		//populate the list view with the reloaded stocks
		refreshCallback.deleteListener.listener.activity.populateFromCustomStocks();
		
	}

}
