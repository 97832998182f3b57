/*
 * Supplies the rows of the stock search result list and controls an empty-result view. Callers
 * replace the data with setItems. setSearchInput and setEmptyView must be called before
 * notifyDataSetChanged, which reads both. Each row is tagged with its StockSearchResult and wired
 * to StockPreviewItemClickListener, which uses this adapter's search box and userInfo.
 */
package com.tencent.android.pad.stock;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.qplus.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter is in charge of providing stock preview.
 */
public class StockSearchAdapter extends BaseAdapter {

	EditText searchInput;
	private List<StockSearchResult> items = new ArrayList<StockSearchResult>();
	private static final String TAG = "StockPreviewAdapter";
	private ViewGroup emptyView;

	UserInfo userInfo;
	
	public StockSearchAdapter(UserInfo userInfo)
	{
		super();
		this.userInfo = userInfo;
	}
	
	/**
	 * Keeps the caller's list object itself, so clear() also empties the caller's list.
	 */
	public void setItems(List<StockSearchResult> loadedItems) {
		items = loadedItems;
	}
	
	public List<StockSearchResult> getList() {
		return items;
	}

	public void setSearchInput(EditText input) {
		this.searchInput = input;
	}

	public void setEmptyView(ViewGroup emptyView) {
		this.emptyView = emptyView;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// convertView is never reused, so every call inflates a new row.
		View view = inflater.inflate(R.layout.stock_search_item, null);
		TextView stockCode = (TextView) view.findViewById(R.id.stock_code);
		TextView stockName = (TextView) view.findViewById(R.id.stock_name);
		TextView stockForShort = (TextView) view.findViewById(R.id.stock_for_short);
		TextView stockMarket = (TextView) view.findViewById(R.id.stock_market);
		
		StockSearchResult info = items.get(index);
		// Odd positions get the alternate background color, and even positions keep the layout's
		// color.
		if (index % 2 != 0) {
			view.setBackgroundColor(parent.getContext().getResources()
					.getColor(R.color.stock_search_item_bg_color));
		}
		stockCode.setText(info.getStockCode());
		stockName.setText(info.getStockName());
		stockForShort.setText(info.getStockShortName());
		stockMarket.setText(info.getMarket().getDisplayName());
		
		view.setTag(info);
		view.setOnClickListener(new StockPreviewItemClickListener(this));
		return view;
	}

	public void clear() {
		items.clear();
	}

	@Override
	public void notifyDataSetChanged() {
		// With an empty search box the empty view stays hidden even when there are no items.
		// Otherwise it shows only when the list has no items.
		if (TextUtils.isEmpty(searchInput.getText())) {
			emptyView.setVisibility(View.GONE);
			super.notifyDataSetChanged();
		} else {
			if (items.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			super.notifyDataSetChanged();
		}
	}

}
