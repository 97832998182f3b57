/*
 * Prepares chat state by starting the buddy-status and recent-contacts requests, setting group
 * message shielding, then collecting both results. Each of the three steps fails on its own: its
 * exception is logged, a toast is posted, and the task still completes. Online statuses fetched in
 * doInBackground are applied to the buddy list in onResult, which fills buddyInfos.
 */
package com.tencent.qplus.service;

import android.content.Context;

import com.tencent.qplus.conn.BuddyStatus;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.task.TaskRunner;

import java.util.LinkedList;

public class PrepareBeforeChattingTask extends BackgroundTask<Void, Void> {

    private UserInfo userInfo;
    private BuddyListExt buddyListExt;
    private RecentContactExt recentContactExt;
    private GroupListExt groupListExt;
    private BuddyStatus[] buddyStatuses;
    /**
     * Set only in onResult, and only when statuses were fetched; otherwise it stays null.
     */
    protected BuddyInfo[] buddyInfos;

    private int shieldMode;//群消息屏蔽方式

    public PrepareBeforeChattingTask(Context context, UserInfo userInfo, int shieldMode,
            BuddyListExt buddyListExt, RecentContactExt recentContactExt, GroupListExt groupListExt) {
        super(context);
        this.userInfo = userInfo;
        this.buddyListExt = buddyListExt;
        this.recentContactExt = recentContactExt;
        this.groupListExt = groupListExt;
        this.shieldMode = shieldMode;
    }

    @Override
    protected Void doInBackground() throws Exception {

        long time = System.currentTimeMillis();
        BackgroundTask<BuddyStatus[], Void> onlineStatusTask = BaseInfoFacade.createBuddyStatusRequest(userInfo);
        BackgroundTask<LinkedList<Contact>, Void> recentContactTask = BaseInfoFacade.createRecentContactsRequest(userInfo, recentContactExt);

        // Both requests are started before the group step, and their results are read only after
        // it.
        onlineStatusTask.execute();
        recentContactTask.execute();

        // 设置群屏蔽关系
        try {
            // Shielding is sent only when the group list is non-empty.
            if (groupListExt.getGroupList().size() > 0) {
                BaseInfoFacade.notifyGroupList(context, userInfo.getUin(),
                        shieldMode, groupListExt);
            }
        } catch (Exception e) {
            Logger.logException("Task", e);
            showToast("设置群屏蔽失败");
        }

        try {
            // On failure buddyStatuses stays null, and onResult then skips the status update.
            buddyStatuses = onlineStatusTask.getResult();
        } catch (Exception e) {
            Logger.logException("Task", e);
            showToast("好友在线状态获取失败");
        }
        try {
            // The recent contacts result is not kept here; only a failure is acted on.
            recentContactTask.getResult();
        } catch (Exception e) {
            Logger.logException("Task", e);
            showToast("最近联系人获取失败");
        }
        Logger.d("Task", "PrepareBeforeChattingTask total use time "
                + (System.currentTimeMillis() - time));
        return null;
    }

    @Override
    protected void onResult(Void aVoid) {
        super.onResult(aVoid);
        if (buddyStatuses != null) {
            buddyInfos = buddyListExt.updateOnlineStatus(buddyStatuses);
        }
    }

    /**
     * Posts the toast as a ShowToastTask through TaskRunner.post instead of showing it directly.
     */
    private void showToast(String msg) {
        TaskRunner.post(new ShowToastTask(this, msg));
    }
}
