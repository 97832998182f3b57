/*
 * Loads buddy online statuses for one uin in the background and applies them to the shared static
 * buddy list. doInBackground delegates to fetchBuddyStatuses, and onResult routes the array
 * through onStatusesLoaded. That method updates the list and passes the resulting buddies to the
 * service. onFinish reports login completion using the uin from sSelfInfo, not the uin given to
 * this task.
 */
package com.tencent.qplus.service;

import android.content.Context;

import com.tencent.qplus.conn.BuddyStatus;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.task.BackgroundTask;

class BuddyStatusLoadTask extends BackgroundTask<BuddyStatus[], Void> {

    final ImManagerService service;
    private final String uin;

    BuddyStatusLoadTask(ImManagerService service, Context context, String uin) {
        super(context);
        this.service = service;
        this.uin = uin;
    }

    @Override
    protected void onResult(BuddyStatus[] statuses) {
        onStatusesLoaded(statuses);
    }

    protected BuddyStatus[] fetchBuddyStatuses() throws Exception {
        return LoginFacade.getBuddyStatusList(uin);
    }

    @Override
    protected void onFinish() {
        LoginFacade.notifyLoginFinish(ImManagerService.sSelfInfo.getUin());
    }

    /**
     * Calls the base onResult first; the service then receives the BuddyInfo array that
     * updateOnlineStatus returns, not the raw statuses.
     */
    protected void onStatusesLoaded(BuddyStatus[] statuses) {
        super.onResult(statuses);
        BuddyInfo[] buddyInfos = ImManagerService.sBuddyList.updateOnlineStatus(statuses);
        service.updateBuddies(buddyInfos);
    }

    @Override
    protected BuddyStatus[] doInBackground() throws Exception {
        return fetchBuddyStatuses();
    }
}
