/*
 * Creates a discussion group in the background from the activity's selected members, then opens
 * its chat. doInBackground creates the group with every selected uin except the user's own, then
 * adds members subgroup by subgroup. onResult hands the resulting DiscussInfo to onDiscussCreated,
 * which builds the chat intent and closes the selection screen. onError shows a failure toast
 * instead. Both paths dismiss the activity's loading dialog with id 0.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.adapter.FriendSelectAdapter;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DiscussCreateTask extends BackgroundTask {
	final FriendSelectActivity activity;

	DiscussCreateTask(FriendSelectActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onResult(Object obj) {
		onDiscussCreated((DiscussInfo) obj);
	}

	@Override
	protected Object doInBackground() throws Exception {
		return createDiscussGroup2();
	}

	protected DiscussInfo createDiscussGroup2() throws Exception {
		List<String> members = new ArrayList<String>();

		for (String uin : this.activity.selectedMembers.keySet()) {
			// The current user is left out of this list because the create call takes the own uin
			// separately as its first argument.
			if (!uin.equals(ImManager.getMyInfo().getUin()))
				members.add(uin);
		}

		DiscussInfo info = ImManager.getFriendsBo().createDiscussGroup(Long.valueOf(ImManager.getMyInfo().getUin()), 1, null, null,
				members.toArray(new String[members.size()]));

		// A null result is turned into an exception so that onError runs instead of onResult.
		if (info == null)
			throw new ImException();

		// Selected buddies flagged inGroup are grouped by groupId, and each group's list is added
		// in its own call below.
		Map<String, List<String>> groupPackets = FriendListClickListener.groupByDiscussGroup(this.activity.selectedMembers);

		Logger.info("discuss", "getGroupPackets:" + groupPackets.size());
		for (String groupId : groupPackets.keySet()) {
			List<String> bds = (List) groupPackets.get(groupId);
			// The same info object is re-pointed at each groupId before its add call, so the
			// returned info carries the last group iterated.
			info.setSubgroupuin(groupId);
			int rs = ImManager.getFriendsBo().addDiscussGroupMember(Long.valueOf(ImManager.getMyInfo().getUin()).longValue(),
					info, bds.toArray(new String[bds.size()]));
			if (rs != 0) {
				this.activity.selectedMembers.remove(groupId);
			}
			Logger.info("discuss", "addDiscussGroupMember retCode:" + rs);
		}
		return info;
	}

	protected void onDiscussCreated(DiscussInfo info) {
		super.onResult(info);

		this.activity.dismissLoadingDialog(0);

		Intent intent = new Intent(this.activity, ChatFrameActivity.class);
		intent.putExtra("duin", info.getDiscussUin());

		StringBuffer addMembers = new StringBuffer();

		for (String uin : this.activity.selectedMembers.keySet()) {
			FriendSelectAdapter.Buddy buddy = (FriendSelectAdapter.Buddy) this.activity.selectedMembers.get(uin);
			if (!buddy.uin.equals(ImManager.getMyInfo().getUin()))
				addMembers.append(buddy.getShowName()).append("、");
		}

		// Drops the trailing "、" separator that was appended after the last name.
		addMembers.deleteCharAt(addMembers.length() - 1);
		intent.putExtra("addMemberList", addMembers.toString());

		intent.putExtra("needCreateDiscuss", true);

		DialogUtils.startActivityNewTask(this.activity, intent);
		// Must run before selectedMembers is cleared below, because it reads the map's size.
		FriendListClickListener.reportSelectionCount(this.activity.selectedMembers.size(),
				this.activity);
		this.activity.selectedMembers = null;
		this.activity.finish();
	}

	@Override
	protected void onError(Throwable throwable) {
		super.onError(throwable);
		this.activity.dismissLoadingDialog(0);
		Toast.makeText(getContext(), this.activity.getResources().getString(ResourceIds.Strings.discuss_create_fail), Toast.LENGTH_SHORT).show();
	}
}
