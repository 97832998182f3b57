/*
 * Background task that either creates a new discuss group from the activity's selected members or
 * adds them to the current session's group, chosen by activity.creatingDiscuss. doInBackground
 * returns the DiscussInfo, onResult passes it to onDiscussCreated to update the chat views, and a
 * failure lands in onError with a toast. Both outcomes close dialog 100, and selectedMembers is
 * shared state that the task reads, prunes and finally replaces.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.tencent.android.pad.adapter.FriendSelectAdapter;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.utils.DialogUiHelper;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.ImException;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.qplus.task.BackgroundTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CreateDiscussTask extends BackgroundTask {
    final ChatFrameActivity activity;

    CreateDiscussTask(ChatFrameActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onResult(Object result) {
        onDiscussCreated((DiscussInfo) result);
    }

    @Override
    protected Object doInBackground() throws Exception {
        return createDiscuss();
    }

    /**
     * Runs off the UI thread; throws ImException on failure so that onError runs.
     */
    protected DiscussInfo createDiscuss() throws Exception {
        // Collects every selected uin except the user's own; e.g. keys {self, 1001, 1002} give
        // [1001, 1002], which go to the server calls as a String array.
        ArrayList uins = new ArrayList();
        for (String id : activity.selectedMembers.keySet()) {
            if (!id.equals(ImManager.getMyInfo().getUin())) {
                uins.add(id);
            }
        }
        if (activity.creatingDiscuss) {
            // create discuss group
            Logger.i("discuss", "uins:" + uins.size());
            DiscussInfo info = ImManager.getFriendsBo().createDiscussGroup
                    (Long.valueOf(ImManager.getMyInfo().getUin()), 1,
                    null, null, (String[]) uins.toArray(new String[uins.size()]));
            // A null result means creation failed; throwing sends the task to onError.
            if (info == null) {
                throw new ImException();
            }
            // Once the group exists, members are grouped by subgroup uin so each subgroup gets its
            // own addDiscussGroupMember call; a map of two subgroups makes two calls.
            Map map = FriendListClickListener.groupByDiscussGroup(activity.selectedMembers);
            Logger.i("discuss", "getGroupPackets:" + map.size());
            // Add members to subGroups.
            for (String subgroupuin : (Set<String>) map.keySet()) {
                List mems = (List) map.get(subgroupuin);
                // setSubgroupuin changes the same info object that is returned, so after the loop
                // it holds the last subgroup uin visited.
                info.setSubgroupuin(subgroupuin);
                int retCode = ImManager.getFriendsBo().addDiscussGroupMember(
                        Long.valueOf(ImManager.getMyInfo().getUin()).longValue(),
                        info, (String[]) mems.toArray(new String[mems.size()]));
                // A failed subgroup add does not fail the task; it only removes the entry keyed by
                // that subgroup uin from selectedMembers, leaving it out of the later text and
                // count.
                if (retCode != 0) {
                    activity.selectedMembers.remove(subgroupuin);
                }
                Logger.i("discuss", "addDiscussGroupMember retCode:"
                        + retCode);
            }
            return info;
        } else {
            DiscussInfo info = (DiscussInfo) activity.currentSession.target;
            // add member to main group.
            int retCode = ImManager.getFriendsBo().addDiscussGroupMember(
                    Long.valueOf(ImManager.getMyInfo()
                            .getUin()).longValue(), info,
                    (String[]) uins.toArray(new String[uins.size()]));
            // Unlike the subgroup adds, a nonzero code for the main group ends the task through
            // onError with the add-member failure toast.
            if (retCode != 0) {
                throw new ImException();
            }

            Map map = FriendListClickListener
                    .groupByDiscussGroup(activity.selectedMembers);
            Logger.i("discuss", "getGroupPackets:" + map.size());
            // Add members to subGroups.
            for (String subgroupuin : (Set<String>) map.keySet()) {
                List mems = (List) map.get(subgroupuin);
                info.setSubgroupuin(subgroupuin);
                retCode = ImManager.getFriendsBo().addDiscussGroupMember(
                        Long.valueOf(
                                ImManager.getMyInfo().getUin()).longValue(),
                        info,
                        (String[]) mems.toArray(new String[mems.size()]));
                if (retCode != 0) {
                    activity.selectedMembers.remove(subgroupuin);
                }
                Logger.i("discuss", "addDiscussGroupMember retCode:"
                        + retCode);
            }
            return info;
        }
    }

    protected void onDiscussCreated(DiscussInfo info) {
        super.onResult(info);
        activity.dismissDialog(100);
        // The user's own uin is dropped so it appears neither in the member text nor in the
        // reported count.
        activity.selectedMembers.remove(ImManager.getMyInfo().getUin());
        // Names are joined with "、" and the trailing separator is cut: Ann and Bo give "Ann、Bo、",
        // then "Ann、Bo". An empty selection leaves the text empty before the suffix.
        StringBuffer desBuffer = new StringBuffer();
        for (String key : activity.selectedMembers.keySet()) {
            desBuffer.append(
                    ((FriendSelectAdapter.Buddy) activity.selectedMembers
                            .get(key)).getShowName())
                    .append("、");
        }
        if (desBuffer.length() > 0) {
            desBuffer.deleteCharAt(desBuffer.length() - 1);
        }

        // if creating, change tab and select its chat Window.
        if (activity.creatingDiscuss) {
            String uin = info.getDiscussUin();

            activity.memberPickerView.setVisibility(View.GONE);
            activity.chatContentView.setVisibility(View.VISIBLE);
            // If a session for the new group already exists, its tab is selected only when
            // indexOfComponent finds it (index 0 or more).
            MessageSession session = activity.sessionManager.getMessageSession(uin);
            if (session != null) {
                int index = activity.chatFrame
                        .indexOfComponent(session);
                if (index >= 0)
                    activity.chatFrame.setSelectedIndex(index);
            } else if (uin != null) {
                try {
                    // With no session yet, one is opened and the last tab is selected; with 4 tabs
                    // that is index 3. If opening throws, the first tab is selected.
                    activity.openSession(uin);
                    activity.chatFrame.setSelectedIndex(activity.chatFrame.getTabCount() - 1);
                } catch (ImException e) {
                    Logger.logException("Task", e);
                    activity.chatFrame.setSelectedIndex(0); // first tab.
                }
            } else if (activity.chatFrame.getTabCount() > 0) {
                activity.chatFrame.setSelectedIndex(0); // first tab.
            }
        }
        activity.memberListText.setVisibility(View.VISIBLE);
        activity.memberListText.setText(desBuffer.toString()
                + getResources().getString(
                com.tencent.android.pad.ResourceIds.Strings.discuss_add_member_list_end));
        DialogUiHelper.setSlideAnimation(activity, activity.contentFlipper, 3, 1);
        activity.contentFlipper.setDisplayedChild(1);
        // The count is taken after the own-uin and failed-subgroup removals, so it covers only the
        // members still in the map.
        FriendListClickListener.reportSelectionCount(
                activity.selectedMembers.size(), activity);
        // Replacing the map must come last, because every step above still reads the old
        // selection; the next pick then starts empty.
        activity.selectedMembers = new HashMap();
    }

    @Override
    protected void onError(Throwable result) {
        super.onError(result);
        activity.dismissDialog(100);
        // The toast text depends on creatingDiscuss, so create failures and add-member failures
        // show different strings.
        if (activity.creatingDiscuss) {
            Toast.makeText(getContext(), activity.getResources().getString
                    (com.tencent.android.pad.ResourceIds.Strings.discuss_create_fail), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(),
                    activity.getResources().getString(com.tencent.android.pad.ResourceIds.Strings.discuss_add_member_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }

}
