package com.tencent.android.pad.stock;

import com.tencent.qplus.proto.AsyncResult;
import com.tencent.qplus.proto.task.AsyncCallback;

import java.util.ArrayList;

class StockReloadCallback extends AsyncCallback<ArrayList<StockItem>, Void> {

	final StockRefreshCallback2 refreshCallback;
	StockReloadCallback(StockRefreshCallback2 refreshCallback){
		this.refreshCallback = refreshCallback;
	}
	
	
	@Override
	public void onComplete(AsyncResult<ArrayList<StockItem>> result) {
		//populate the list view with the reloaded stocks
		refreshCallback.deleteListener.listener.activity.populateFromCustomStocks();
		
	}

}
