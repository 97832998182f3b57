/*
 * Shows the global message log of MessageQueue, oldest first, one row per message. Each row has
 * the sender's display name, from ChatAdapter.showName, and the text-only content of the message.
 * The adapter reads the live log list directly and shows new messages after notifyDataSetChanged.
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
import com.tencent.android.pad.account.MessageQueue;

/**
 * Every message received since login, oldest first: who sent it and its text.
 */
@Singleton
public class MessageLogAdapter extends BaseAdapter {

	private MessageQueue messageQueue;

	private BuddyGroup buddyGroup;

	private GroupList groupList;

	@Inject
	public MessageLogAdapter(MessageQueue messageQueue, BuddyGroup buddyGroup, GroupList groupList) {
		this.messageQueue = messageQueue;
		this.buddyGroup = buddyGroup;
		this.groupList = groupList;
	}

	@Override
	public int getCount() {
		return messageQueue.getLog().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Message2 itself; the log is the live list, not a copy.
		return messageQueue.getLog().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Log entries are only appended, so positions stay stable until MessageQueue.clear().
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(
				android.R.layout.simple_list_item_1, parent, false));
		// A group message's fromUin is the group, so the row names the group rather than the
		// member. A message with only pictures shows the name followed by ": " and no text.
		row.setText(ChatAdapter.showName(buddyGroup, groupList, messageQueue.getLog().get(position).getFromUin()) + ": "
				+ messageQueue.getLog().get(position).getContentAsString());
		return row;
	}
}
