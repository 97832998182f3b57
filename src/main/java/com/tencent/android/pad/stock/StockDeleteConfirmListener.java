package com.tencent.android.pad.stock;

import android.content.DialogInterface;

import com.tencent.android.pad.paranoid.utils.StatReporter;

class StockDeleteConfirmListener implements DialogInterface.OnClickListener {

	private final String stockCode;
	final StockDeleteListener listener;
	
	StockDeleteConfirmListener(StockDeleteListener listener, String stockCode){
		this.listener = listener;
		this.stockCode = stockCode;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		StatReporter.getInstance().recordUse((short)91);
		
		// The code goes to fetchQuoteAsync. When it completes, StockDeleteCallback reloads the
		// stock list from the server.
		StockApi.fetchQuoteAsync(
				listener.activity.userInfo,
				new StockDeleteCallback(this),
				stockCode,
				new StockQuoteCallback());
	
	}

}
