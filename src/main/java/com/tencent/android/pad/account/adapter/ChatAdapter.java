/*
 * Lists the chats that have an unread entry in MessageQueue. Each row shows the chat's display
 * name and its unread count. The chat keys are copied from the queue's unread map on every call.
 * showName resolves a uin as a group first, then as a buddy, and falls back to the raw uin.
 * MessageLogAdapter uses showName as well.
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

import java.util.ArrayList;
import java.util.List;

/**
 * The chats that have unread messages, one row per chat: the buddy's or group's name and the count.
 */
@Singleton
public class ChatAdapter extends BaseAdapter {

	private MessageQueue messageQueue;

	private BuddyGroup buddyGroup;

	private GroupList groupList;

	@Inject
	public ChatAdapter(MessageQueue messageQueue, BuddyGroup buddyGroup, GroupList groupList) {
		this.messageQueue = messageQueue;
		this.buddyGroup = buddyGroup;
		this.groupList = groupList;
	}

	private List<String> chats() {
		// Gives a new snapshot on every call, in HashMap iteration order. That order is
		// unspecified, so positions hold only while the map stays unchanged.
		return new ArrayList<String>(messageQueue.getUnreadMessage().keySet());
	}

	/**
	 * The name of a chat: the group's, else the buddy's, else the uin.
	 */
	static String showName(BuddyGroup buddyGroup, GroupList groupList, String uin) {
		// Groups are checked first, so a uin present in both lists shows the group's name.
		if (groupList.getGroupInfo(uin) != null) {
			return groupList.getGroupInfo(uin).getShowName();
		}
		return buddyGroup.find(uin) != null ? buddyGroup.find(uin).getShowName() : uin;
	}

	@Override
	public int getCount() {
		return chats().size();
	}

	@Override
	public Object getItem(int position) {
		return chats().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(
				android.R.layout.simple_list_item_1, parent, false));
		// For example, a group named "Team" with three unread messages shows "Team (3)".
		// MessageQueue.add always creates the UnreadInfo before counting, so a listed key always
		// has one.
		row.setText(showName(buddyGroup, groupList, chats().get(position)) + " (" + messageQueue.getUnreadMessage().get(chats().get(position)).count + ")");
		return row;
	}
}
