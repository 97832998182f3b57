/*
 * Handles a tap on a search result row. It records a usage statistic, clears the search box and
 * requests a quote for the tapped stock. The row's tag must be the StockSearchResult that
 * StockSearchAdapter.getView sets, and the adapter's searchInput must already be set.
 */
package com.tencent.android.pad.stock;

import android.view.View;

import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.qplus.log.Logger;

/**
 * this call back is in charge of handling the stock preview item click
 */
class StockPreviewItemClickListener implements View.OnClickListener {

	final StockSearchAdapter adapter;
	StockPreviewItemClickListener(StockSearchAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		StatReporter.getInstance().recordUse((short)90);
		Logger.debug("preview adapter", "click search pop text view");
		final StockSearchResult info = (StockSearchResult) v.getTag();
		adapter.searchInput.setText("");
		// The requested code is the market's prefix followed by the bare stock code.
		StockApi.fetchQuoteByCode(
				adapter.userInfo,
				info.getMarket().getPrefix() + info.getStockCode(),
				v.getContext(),
				new StockQuoteCallback());
		Logger.debug(
				"StockPreviewAdapter",
				((StockSearchResult) v.getTag()).getStockCode()
						+ ((StockSearchResult) v.getTag()).getMarket()
								.getDisplayName());
	}
	
	
}
