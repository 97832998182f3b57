/*
 * Shows only the buddies whose state is anything other than OFFLINE, one name per row. The
 * filtered list is rebuilt from BuddyGroup on every call. Buddies start OFFLINE, so the list stays
 * empty until status changes arrive. A status change moves positions, so the view needs
 * notifyDataSetChanged.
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
import com.tencent.android.pad.account.UserStatus.OnlineState;

import java.util.ArrayList;
import java.util.List;

/**
 * The buddies of the web channel that are online, one row per buddy with its shown name (the buddy list shows them all).
 */
@Singleton
public class FriendAdapter extends BaseAdapter {

	private BuddyGroup buddyGroup;

	@Inject
	public FriendAdapter(BuddyGroup buddyGroup) {
		this.buddyGroup = buddyGroup;
	}

	private List<BuddyGroup.Buddy> online() {
		List<BuddyGroup.Buddy> list = new ArrayList<BuddyGroup.Buddy>();
		for (int i = 0; i < buddyGroup.size(); i++) {
			// BUSY and HIDDEN buddies count as online here; only OFFLINE is left out.
			if (buddyGroup.get(i).getOnlineState() != OnlineState.OFFLINE) {
				list.add(buddyGroup.get(i));
			}
		}
		return list;
	}

	@Override
	public int getCount() {
		return online().size();
	}

	@Override
	public Object getItem(int position) {
		// Each call filters all buddies again, so getCount and getItem have to see the same states
		// for positions to line up.
		return online().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(
				android.R.layout.simple_list_item_1, parent, false));
		// The row text comes from a fresh filtered list, taken at drawing time.
		row.setText(online().get(position).getShowName());
		return row;
	}
}
