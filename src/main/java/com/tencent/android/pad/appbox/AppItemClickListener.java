/*
 * Forwards a grid item click to the page adapter stored at a fixed index of the given list,
 * passing along the position of the item that was clicked.
 */
package com.tencent.android.pad.appbox;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class AppItemClickListener implements AdapterView.OnItemClickListener {

	final AppMarketActivity market;
	private final int position;
	/**
	 * This is a raw list, so the element at position must be an AppMarketActivity.AppPageAdapter
	 * or the cast in onItemClick throws ClassCastException.
	 */
	private final List items;

	AppItemClickListener(AppMarketActivity market, List items, int position) {
		this.market = market;
		this.items = items;
		this.position = position;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {

		((AppMarketActivity.AppPageAdapter) items.get(position))
				.onItemClicked(pos);
	}

}
