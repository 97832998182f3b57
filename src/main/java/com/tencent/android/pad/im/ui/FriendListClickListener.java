/*
 * Tracks friend selection for creating a discussion group or adding to an existing one. Child
 * clicks toggle a buddy in the shared selectedMembers map along with its check mark. They refuse
 * buddies already in the discussion, and refuse any addition once 20 members would be reached.
 * Expanding a group loads its members when it holds only a "loading" placeholder. Static helpers
 * split the selection by group, report selection-size stats and check online status.
 */
package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.adapter.FriendSelectAdapter;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.paranoid.skin.BaseActivity;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 联系人列表 与 讨论组进入联系人列表界面都需要点击好友时进行勾选
public class FriendListClickListener implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {
	private static String TAG = "FriendListClickListener";

	private FriendSelectAdapter friendAdapter;

	private Activity activity;

	/**
	 * Owned by the caller and changed in place, so the activity sees every toggle.
	 */
	private Map<String /* uin */, FriendSelectAdapter.Buddy> selectedMembers;

	/**
	 * Null means a new group is being created; otherwise its current members count toward the
	 * limit.
	 */
	private DiscussInfo discussInfo;

	/**
	 * Static, so shared by every instance; holds the most recently expanded group position.
	 */
	public static int expandedGroupIndex = 0;
	public static int loadingDialogId = 99;

	public FriendListClickListener(Activity activity, FriendSelectAdapter friendAdapter, Map<String, FriendSelectAdapter.Buddy> selectedMembers, DiscussInfo discussInfo) {
		this.friendAdapter = friendAdapter;
		this.activity = activity;
		this.selectedMembers = selectedMembers;
		this.discussInfo = discussInfo;
	}

	public void setDiscussInfo(DiscussInfo discussInfo) {
		this.discussInfo = discussInfo;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		FriendSelectAdapter.Buddy buddy = (FriendSelectAdapter.Buddy) friendAdapter.getChild(groupPosition, childPosition);
		String uin = buddy.uin;
		final ImageView checkBox = (ImageView) v.findViewById(ResourceIds.ViewIds.friend_select_list_check);

		if (selectedMembers.containsKey(uin)) {
			checkBox.setVisibility(View.GONE);
			selectedMembers.remove(uin);
		} else {
			int togetherMemberCount = 0;
			if (null == discussInfo) {
				// from 创建讨论组流程.
				togetherMemberCount = selectedMembers.size();
			} else {
				// already 是讨论组成员
				List<DiscussInfo.DiscussBuddy> discussBuddies = discussInfo.getDiscussBuddyList();
				if (null != discussInfo.getDiscussBuddy(uin)) {
					Toast.makeText(activity, activity.getString(ResourceIds.Strings.discuss_member_exist), Toast.LENGTH_LONG).show();
					return true;
				}

				// For example, 15 existing members plus 5 selected gives 20, so the next pick is
				// refused below; when creating a group, 20 selected is the cap.
				togetherMemberCount = discussBuddies.size() + selectedMembers.size();
			}

			if (togetherMemberCount >= 20) {
				Toast.makeText(activity, activity.getString(ResourceIds.Strings.discuss_add_member_full), Toast.LENGTH_LONG).show();
			} else {
				checkBox.setVisibility(View.VISIBLE);
				selectedMembers.put(uin, buddy);
			}
		}

		return true;
	}

	public static void initSelection(Map<String, FriendSelectAdapter.Buddy> selectedMembers) {
		selectedMembers = new HashMap<String, FriendSelectAdapter.Buddy>();
	}

	// 加载联系人完毕后展开Group时立即加载Group成员
	@Override
	public void onGroupExpand(int groupPosition) {
		try {
			Logger.info(TAG, "gid:" + this.friendAdapter.getGroupIdAt(groupPosition));
			expandedGroupIndex = groupPosition;
			List buddyList = ((FriendSelectAdapter.BuddyGroupItem) friendAdapter.getGroups().get(groupPosition)).buddylist;
			// Only a group whose single entry is named "loading" is treated as unloaded; loaded
			// groups fall through without a request.
			if (buddyList.size() == 1) {
				if (((FriendSelectAdapter.Buddy) buddyList.get(0)).getShowName().equals("loading")) {
					Logger.info(TAG, "showName:" + ((FriendSelectAdapter.Buddy) buddyList.get(0)).getShowName().equals("loading"));
					activity.showDialog(loadingDialogId);
					ImManagerImpExt.getInstance().getGroupDetailInfo(String.valueOf(this.friendAdapter.getGroupIdAt(groupPosition)));
				}
			}
		} catch (ImException e) {
			// The dialog may not be showing yet, so a failure to dismiss it is swallowed.
			try {
				activity.dismissDialog(loadingDialogId);
			} catch (Exception ex) {
				// ignore 
			}
		}
	}

	public static Map<String, List<String>> groupByDiscussGroup(Map<String, FriendSelectAdapter.Buddy> selectedMembers) {
		Map<String, List<String>> ret = new HashMap<String, List<String>>();
		for (String uin : selectedMembers.keySet()) {
			FriendSelectAdapter.Buddy selectedBuddy = (FriendSelectAdapter.Buddy) selectedMembers.get(uin);
			// Buddies without inGroup are left out of the result entirely.
			if (!selectedBuddy.inGroup)
				continue;
			// For example, A and B in group g1, C in g2 and D in no group give {g1:[A,B], g2:[C]}.
			if (ret.containsKey(selectedBuddy.groupId)) {
				List<String> bds = (List) ret.get(selectedBuddy.groupId);
				bds.add(selectedBuddy.uin);
			} else {
				List uins = new ArrayList();
				uins.add(selectedBuddy.uin);
				ret.put(selectedBuddy.groupId, uins);
			}
		}

		return ret;
	}

	public static void reportSelectionCount(int selectedMemberCount, BaseActivity activity) {
		// Records one code for the friend-select screen and another for other screens, then a size
		// code: 3 to 10 map to 255 through 262, above 10 maps to 263, and below 3 adds nothing; 5
		// members records 257.
		if (activity instanceof FriendSelectActivity) {
			activity.add2u((short) 250);
		} else {
			activity.add2u((short) 251);
		}

		switch (selectedMemberCount) {
		case 3:
			activity.add2u((short) 255);
			break;
		case 4:
			activity.add2u((short) 256);
			break;
		case 5:
			activity.add2u((short) 257);
			break;
		case 6:
			activity.add2u((short) 258);
			break;
		case 7:
			activity.add2u((short) 259);
			break;
		case 8:
			activity.add2u((short) 260);
			break;
		case 9:
			activity.add2u((short) 261);
			break;
		case 10:
			activity.add2u((short) 262);
			break;
		default:
			if (selectedMemberCount > 10) {
				activity.add2u((short) 263);
			}
		}
	}

	public static boolean checkOnlineOrToast(String msg, BaseActivity context) {
		// A status below 100 counts as offline, so the toast is shown and false is returned.
		if (ImManagerImpExt.getInstance().getImStatus() < 100) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			return false;
		} else {
			return true;
		}
	}

	public static boolean checkOnline(BaseActivity context) {
		if (ImManagerImpExt.getInstance().getImStatus() < 100) {
			// Same check as checkOnlineOrToast, but with a fixed message.
			Toast.makeText(context, "您已经处于离线状态，不能当前进行操作，请上线后再次尝试。", Toast.LENGTH_LONG).show();
			return false;
		} else {
			return true;
		}
	}
}
