/*
 * Shows every group in GroupList as a single-line row with its name, in first-insertion order.
 * Like the other adapters, it reads the shared list on each call and redraws only when notified.
 */
package com.tencent.android.pad.account.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.tencent.android.pad.account.GroupList;

/**
 * The groups of the web channel, one row per group with its name.
 */
@Singleton
public class GroupListAdapter extends BaseAdapter {

	private GroupList groupList;

	@Inject
	public GroupListAdapter(GroupList groupList) {
		this.groupList = groupList;
	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a GroupInfo. GroupList.get copies the map on every call, and an index out of
		// range throws.
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(
				android.R.layout.simple_list_item_1, parent, false));
		// Only the name is shown; the group's code is not used here.
		row.setText(groupList.get(position).getShowName());
		return row;
	}
}
