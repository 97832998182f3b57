/*
 * Shows the recent chats one row each, reading the count and entries straight from the injected
 * RecentContact at every call. The row text comes from ChatAdapter.showName, which gets the buddy
 * groups, the group list and the entry.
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
import com.tencent.android.pad.account.GroupList;
import com.tencent.android.pad.account.RecentContact;

/**
 * The recent chats of the web channel, latest first, one row per chat with the buddy's or group's name.
 */
@Singleton
public class RecentContactAdapter extends BaseAdapter {

	private RecentContact recentContact;

	private BuddyGroup buddyGroup;

	private GroupList groupList;

	@Inject
	public RecentContactAdapter(RecentContact recentContact, BuddyGroup buddyGroup, GroupList groupList) {
		this.recentContact = recentContact;
		this.buddyGroup = buddyGroup;
		this.groupList = groupList;
	}

	@Override
	public int getCount() {
		return recentContact.size();
	}

	@Override
	public Object getItem(int position) {
		return recentContact.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so the same id names another chat once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// android.R.layout.simple_list_item_1 has a TextView as its root, so both a new row and a
		// recycled one pass this cast.
		TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(
				android.R.layout.simple_list_item_1, parent, false));
		row.setText(ChatAdapter.showName(buddyGroup, groupList, recentContact.get(position)));
		return row;
	}
}
