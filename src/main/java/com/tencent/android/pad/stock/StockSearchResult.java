/*
 * Holds one search hit: its code, full and short names, market and one extra string, all set once
 * in the constructor. The market text is turned into a Market constant when the object is built.
 */
package com.tencent.android.pad.stock;

import com.tencent.qplus.log.Logger;

/**
 * holds the basic information of a stock search result
 */
public class StockSearchResult {

	private static final String TAG = "StockPreviewInfo";
	private String unknown;
	private Market market;
	private String stockCode;
	private String stockName;
	private String stockShortName; // shorten name

	public StockSearchResult(String stockCode, String stockName, String stockShortName, String market, String unknow) {
		this.stockCode = stockCode;
		this.stockName = stockName;
		this.stockShortName = stockShortName;
		this.market = parseMarket(market);
		this.unknown = unknow;
	}

	public String getStockCode() {
		return stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public String getStockShortName() {
		return stockShortName;
	}

	public Market getMarket() {
		return market;
	}

	public String getUnknown() {
		return unknown;
	}

	@Override
	public String toString() {
		return "StockPreviewInfo [market=" + market + ", stockCode=" + stockCode + ", stockName=" + stockName
				+ ", stockShortName=" + stockShortName + ", unknow=" + unknown + "]";
	}
	/**
	 * Matching is exact and case-sensitive. "sz", "sh", "hk", "us" and "jj" map to their
	 * constants, and anything else, including null, gives Market.ELSE.
	 */
	private Market parseMarket(String market) {
		Logger.debug(TAG, "market : " + market);
		return "sz".equals(market) ? Market.SZ
				: "sh".equals(market) ? Market.SH
						: "hk".equals(market) ? Market.HK
								: "us".equals(market) ? Market.US
										: "jj".equals(market) ? Market.JJ : Market.ELSE;
	}

}
