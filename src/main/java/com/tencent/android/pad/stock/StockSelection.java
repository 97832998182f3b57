/*
 * Parses a batch quote response into per-market pending stock lists and an ordered list of index
 * quotes to display. The response is split into entries, each shaped like v_<code>="fields
 * separated by ~". Full index quotes fill the pendingSh, pendingSz, pendingHk and pendingUs slots.
 * Brief stock and fund quotes go into the pending market lists, and each takes its volume and
 * extra from the next pair of the matching snapshot list. Pending lists keep growing across parses
 * until clear or commitAndClear. commit and commitAndClear copy them into the lists that the
 * getters expose.
 */
package com.tencent.android.pad.stock;

import android.util.Pair;

import com.tencent.qplus.http.StringResponseHandler;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;

public class StockSelection implements StringResponseHandler {

	@Override
	public Object parseString(String content, String... params) throws Exception {
		return parse(content, params);
	}

	@Override
	public void deliver(Object content, String... params) {
		// content is whatever parseString returned, which is the list built by parse.
		appendStocks((ArrayList<StockItem>) content, params);
	}

	private static final String TAG="StockListData";
	private ArrayList<StockItem> allStocks = new ArrayList<StockItem>();
	private ArrayList<StockItem> aStocks = new ArrayList<StockItem>();
	private ArrayList<StockItem> hkStocks = new ArrayList<StockItem>();
	private ArrayList<StockItem> usStocks = new ArrayList<StockItem>();
	private ArrayList<StockItem> fundStocks = new ArrayList<StockItem>();

	private ArrayList<StockItem> pendingAStocks = new ArrayList<StockItem>();
	private ArrayList<StockItem> pendingHkStocks = new ArrayList<StockItem>();
	private ArrayList<StockItem> pendingUsStocks = new ArrayList<StockItem>();
	private ArrayList<StockItem> pendingFundStocks = new ArrayList<StockItem>();
	
	/**
	 * Index quotes in display order, rebuilt at the end of each parse.
	 */
	private ArrayList<StockItem> pendingOrder = new ArrayList<StockItem>();
	
	//指数行情
	private StockItem pendingSh = null;
	private StockItem pendingSz = null;
	private StockItem pendingHk = null;
	private StockItem pendingUs = null;
	
	//store display info of stock
	private ArrayList<StockItem> displayStocks = new ArrayList<StockItem>();
	
	/**
	 * Toggles on each rebuild that queues an A-share index, so that slot alternates between
	 * pendingSh and pendingSz across parses.
	 */
	private boolean flipFlag = true;
	
	//get the information snapshot of stocks.
	public StockCodeList snapshot = new StockCodeList();
	
	/**
	 * Positions in the snapshot's per-market lists. They are reset at the start of each non-empty
	 * parse and advanced by assignSnapshot, so the n-th sh/sz entry gets the n-th domestic pair.
	 */
	int aIndex =0;
	int hkIndex =0;
	int usIndex =0;
	int fundIndex =0;
	
	public ArrayList<StockItem> getAllStocks() {
		return allStocks;
	}

	public ArrayList<StockItem> getAStocks() {
		return aStocks;
	}

	public ArrayList<StockItem> getHkStocks() {
		return hkStocks;
	}

	public ArrayList<StockItem> getUsStocks() {
		return usStocks;
	}

	public ArrayList<StockItem> getFundStocks() {
		return fundStocks;
	}
	
	public ArrayList<StockItem> getDisplayStocks(){
		return displayStocks;
	}
	
	public ArrayList<StockItem> parse(String content, String... params) throws Exception {
		Logger.debug(TAG, "before parse "+content);
		ArrayList<StockItem> result = new ArrayList<StockItem>();
		// Null or empty content skips parsing but still rebuilds the display order.
		if (content != null && !"".equals(content)) {
			// For example, 'v_s_sh1="…";\nv_sh2="…"' yields two entries, and each is then split on
			// '=' into the key and the quoted value.
			String[] stockArray = content.split(";\n");
			aIndex=0;
			hkIndex=0;
			usIndex=0;
			fundIndex=0;
			StockItem item;
			
			for (int i = 0; i < stockArray.length; i++) {
				item = new StockItem();
				String[] attributes = stockArray[i].split("=");
				try {
					// "v_s_sh1" splits to "s_sh1", so brief entries do not match the index set
					// here. Only keys like "v_sh…" can be full index quotes.
					if(StockConstants.indexCodes.contains(attributes[0].split("v_")[1])){
						//指数的完整行情数据
						parseFullStock(item, attributes);
					}else if (stockArray[i].startsWith("v_s_jj")) { 
						//基金的快照数据
						parseFundBrief(item, attributes);
					}else{
						parseBriefStock(item, attributes);
					}
				} catch (Exception e) {// exception while parsing
					// A malformed entry, such as one with missing fields or no '=', is reset
					// rather than dropped. It still reaches assignSnapshot in finally, so the
					// snapshot positions stay in step with the order of entries.
					item.reset();
				}finally{
					//在这里把快照信息整理到指定的item里。
					assignSnapshot(stockArray, i, item);
				}
			}
		}
		updateDisplayList();
		int size =result.size();
		if(result.size()==0&&size>0){
			if(result.get(size-1)==null){
				throw new Exception();
			}
			
		}
		return result;
	}

	/**
	 * rebuilds the pending display order of the index quotes
	 */
	private void updateDisplayList() {
		// With an empty snapshot, the pending lists and order are cleared, then one of pendingSh
		// or pendingSz, then pendingHk and pendingUs, are queued, even if any slot is still null.
		if(snapshot.size()==0){
			//clear all , and append sh or sz, hk, us into pendingOrder
		
			clear();
			if(flipFlag){
				pendingOrder.add(pendingSh);
				flipFlag=false;
			}else{
				pendingOrder.add(pendingSz);
				flipFlag=true;
			}
			pendingOrder.add(pendingHk);
			pendingOrder.add(pendingUs);
		}else{
			//只在对应市场有数据时加入指数：A股（上证、深证交替）、港股、美股
			pendingOrder.clear();
			// For example, pending A-share and US stocks with no HK stocks yield [sh or sz index,
			// us index].
			if(pendingAStocks.size()>0){
				if(flipFlag ){
					pendingOrder.add(pendingSh);
					flipFlag = false;
				}else{
					pendingOrder.add(pendingSz);
					flipFlag = true;
				}
			}
			if(pendingHkStocks.size()>0)
				pendingOrder.add(pendingHk);
			if(pendingUsStocks.size()>0)
				pendingOrder.add(pendingUs);
		}
	
	}

	private void assignSnapshot(String[] stockArray, int index, StockItem item) {
		// The entry's prefix picks the market and its snapshot list. An entry with no matching
		// prefix, such as a full index quote, gets no snapshot data and joins no list. Going past
		// the end of a snapshot list throws IndexOutOfBoundsException out of parse.
		if(stockArray[index].startsWith("v_s_sh") || stockArray[index].startsWith("v_s_sz")){
			Pair<String,String> ele = snapshot.getDomesticItems().get(aIndex++);
			item.setVolume(ele.second);
			item.setExtra(ele.first);
			pendingAStocks.add(item);
		}else if(stockArray[index].startsWith("v_s_hk")){
			Pair<String,String> ele = snapshot.getHkItems().get(hkIndex++);
			item.setVolume(ele.second);
			item.setExtra(ele.first);
			pendingHkStocks.add(item);
		}else if(stockArray[index].startsWith("v_s_us")){
			Pair<String,String> ele = snapshot.getUsItems().get(usIndex++);
			item.setVolume(ele.second);
			item.setExtra(ele.first);
			pendingUsStocks.add(item);
		}else if(stockArray[index].startsWith("v_s_jj")){
			Pair<String,String> ele = snapshot.getOtherItems().get(fundIndex++);
			item.setVolume(ele.second);
			item.setExtra(ele.first);
			pendingFundStocks.add(item);
		}
	}

	/*
	 * parses a brief quote, fields separated by '~':
	 * type~name~code~price~change~percent~...
	 */
	private void parseBriefStock(StockItem stockItem, String[] attributes) {
		// A key like "v_s_sh1" gives code "sh1". The value's quotes are removed before it is split
		// on '~'.
		stockItem.setCode(attributes[0].split("v_s_")[1]);
		String[] datas = attributes[1].replace("\"", "").split("~");
		stockItem.setType(datas[0]);
		stockItem.setName(datas[1]);
		stockItem.setPrice(datas[3]);
		stockItem.setAmount(datas[4]);
		stockItem.setRange(datas[5]);

		// A change without a leading '-' gets a '+'. For example, 0.25 and 1.3 become "+0.25" and
		// "+1.3%", while "-0.25" stays as it is and its percent becomes "-1.3%".
		if (!datas[4].startsWith("-")) {
			stockItem.setAmount("+" + datas[4]);
			stockItem.setRange("+" + datas[5] + "%");
		}else
		{
			stockItem.setAmount(datas[4]);
			stockItem.setRange(datas[5]+"%");
		}
	}

	/*
	 * parses a brief fund quote (v_s_jj...), fields separated by '~'
	 */
	private void parseFundBrief(StockItem stockItem, String[] attributes) {
		stockItem.setCode(attributes[0].split("v_s_")[1]);
		String[] datas = attributes[1].replace("\"", "").split("~");
		// Fund entries always get type "0", which StockListClickListener sends to fundUrls through
		// its default branch. The change comes from field 6 and the percent from field 5.
		stockItem.setType("0");
		stockItem.setName(datas[1]);
		stockItem.setPrice(datas[3]);
		if (!datas[6].startsWith("-")) {
			stockItem.setAmount("+" + datas[6]);
			stockItem.setRange("+" + datas[5] + "%");
		}else
		{
			stockItem.setAmount(datas[6]);
			stockItem.setRange(datas[5]+"%");
		}
	}

	/**
	 * 	解析指数（上证、深证、恒指、美股）的完整行情数据
	 */
	private void parseFullStock(StockItem stockItem, String attributes[]){
		// A key like "v_sh2" gives code "sh2". Time, change and percent come from fields 30, 31
		// and 32, so a value with fewer than 33 fields throws and the item is reset.
		stockItem.setCode(attributes[0].split("v_")[1]);
		
		String attDetails=attributes[1].replace("\"", "");
		String[] datas=attDetails.split("~");
		
		stockItem.setType(datas[0]);
		stockItem.setName(datas[1]);
		stockItem.setPrice(datas[3]);
		stockItem.setTime(datas[30]);

		if (!datas[31].startsWith("-")) {
			stockItem.setAmount("+" + datas[31]);
			stockItem.setRange("+" + datas[32] + "%");
		}else
		{
			stockItem.setAmount(datas[31]);
			stockItem.setRange(datas[32]+"%");
		}
		
		//记录上证、深证、恒指、美股指数，供显示列表使用
		if(stockItem.getCode().startsWith("sh")){
			// Each slot keeps the last matching entry of the batch. Slots are never reset, so an
			// index missing from a later batch keeps its older quote.
			pendingSh = stockItem;
		}else if(stockItem.getCode().startsWith("sz")){
			pendingSz = stockItem;
		}else if(stockItem.getCode().startsWith("hk")){
			pendingHk = stockItem;
		}else if(stockItem.getCode().startsWith("us")){
			pendingUs = stockItem;
		}
		
	}
	
	
	
	public void appendStocks(ArrayList<StockItem> newStocks, String... params) {
		// Adds the delivered list to allStocks. Nothing in this class removes items from it.
		allStocks.addAll(newStocks);
	}
	
	/**
	 * Leaves the committed lists, the index slots, the snapshot and flipFlag unchanged.
	 */
	public void clear() {
		pendingAStocks.clear();
		pendingHkStocks.clear();
		pendingUsStocks.clear();
		pendingFundStocks.clear();

		pendingOrder.clear();
	}

	public void commitAndClear() {
		// The clones are shallow, so the committed lists share StockItem objects with the pending
		// ones but survive the clear() below.
		aStocks = (ArrayList<StockItem>) pendingAStocks.clone();
		hkStocks = (ArrayList<StockItem>) pendingHkStocks.clone();
		usStocks = (ArrayList<StockItem>) pendingUsStocks.clone();
		fundStocks = (ArrayList<StockItem>) pendingFundStocks.clone();
		displayStocks = (ArrayList<StockItem>) pendingOrder.clone();
		clear();
	}

	/**
	 * Like commitAndClear but keeps the pending data, so the next parse appends to it.
	 */
	public void commit(){
		aStocks = (ArrayList<StockItem>) pendingAStocks.clone();
		hkStocks = (ArrayList<StockItem>) pendingHkStocks.clone();
		usStocks = (ArrayList<StockItem>) pendingUsStocks.clone();
		fundStocks = (ArrayList<StockItem>) pendingFundStocks.clone();
		displayStocks = (ArrayList<StockItem>) pendingOrder.clone();
	}
	
	/**
	 * Counts pending stocks only, not the queued index quotes.
	 */
	public int size() {
		return pendingAStocks.size() + pendingHkStocks.size() + pendingUsStocks.size() + pendingFundStocks.size();
	}

	public ArrayList<StockItem> getPendingAStocks() {
		return pendingAStocks;
	}

	public ArrayList<StockItem> getPendingHkStocks() {
		return pendingHkStocks;
	}

	public ArrayList<StockItem> getPendingUsStocks() {
		return pendingUsStocks;
	}

	public ArrayList<StockItem> getPendingFundStocks() {
		return pendingFundStocks;
	}

}
