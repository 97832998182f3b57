/*
 * Shows every buddy in BuddyGroup as a single-line text row, using the buddy's display name. Rows
 * follow BuddyGroup's insertion order. The adapter reads the shared group on every call and does
 * not watch it, so the list redraws only after notifyDataSetChanged.
 */
package com.tencent.android.pad.account.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.tencent.android.pad.account.BuddyGroup;

/**
 * The buddy list of the web channel, one row per buddy with its shown name.
 */
@Singleton
public class BuddyListAdapter extends BaseAdapter {

	private BuddyGroup buddyGroup;

	@Inject
	public BuddyListAdapter(BuddyGroup buddyGroup) {
		this.buddyGroup = buddyGroup;
	}

	@Override
	public int getCount() {
		return buddyGroup.size();
	}

	@Override
	public Object getItem(int position) {
		return buddyGroup.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it changes whenever the buddies ahead of it change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. The cast holds because simple_list_item_1's root view is
		// a TextView.
		TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(
				android.R.layout.simple_list_item_1, parent, false));
		// get(position) copies the whole buddy map on every row it draws.
		row.setText(buddyGroup.get(position).getShowName());
		return row;
	}
}
