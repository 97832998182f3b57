/*
 * Opens a quote page in the in-app browser for the tapped stock row. The row's tag must hold its
 * StockItem. The item's type, and for types 1 and 51 its volume, choose one of the adapter's URL
 * pairs. The page URL is the pair's prefix, then the item's extra without its first two
 * characters, then the pair's suffix.
 */
package com.tencent.android.pad.stock;

import android.view.View;

import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.log.Logger;

class StockListClickListener implements View.OnClickListener {

	final StockMarketListAdapter adapter;
	
	StockListClickListener(StockMarketListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		StatReporter.getInstance().recordUse((short)79);
		final StockItem temp = (StockItem) view.getTag();
		
		// Items with an empty name open nothing.
		if(!"".equals(temp.getName())){
			String[] builtUrl = null;
			// The type must be a decimal string, or parseInt throws. For example, type 51 with
			// volume "etf" picks fundUrls, and any volume other than idx, cf, lof or etf picks
			// szAShareUrls.
			switch(Integer.parseInt((temp.getType()))) {
			case 1:
				if("idx".equals(temp.getVolume())){
					builtUrl = adapter.indexUrls;
				}else if("cf".equals(temp.getVolume()) || "lof".equals(temp.getVolume()) || "etf".equals(temp.getVolume())){
					builtUrl = adapter.fundUrls;
				}else{
					builtUrl = adapter.shAShareUrls;
				}
				break;
			case 51:
				if("idx".equals(temp.getVolume())){
					builtUrl = adapter.indexUrls;
				}else if("cf".equals(temp.getVolume()) || "lof".equals(temp.getVolume()) || "etf".equals(temp.getVolume())){
					builtUrl = adapter.fundUrls;
				}else{
					builtUrl = adapter.szAShareUrls;
				}
				break;
			case 100:
				builtUrl=adapter.hkUrls;
				break;
			case 200:
				builtUrl = adapter.aStockUrls;
				break;
				default:
					builtUrl = adapter.fundUrls;
					break;
			}
			
			// For example, extra "sz000001" with the pair {p, s} gives p + "000001" + s. The extra
			// must have at least two characters.
			final String url=builtUrl[0]+temp.getExtra().substring(2)+builtUrl[1];
			Logger.debug("StockListAdapter", "url : " + url);
			TTBrowserActivity.launchUrl(view.getContext(), url);
		}
		
	}

}
