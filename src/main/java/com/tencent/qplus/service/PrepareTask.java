/*
 * Runs the pre-chat preparation and, when it ends, reports the outcome and starts a follow-up
 * task. On success it posts status 100, loads the prepared buddies, posts 350, runs the follow-up
 * and signals that the list is prepared. On cancel it still runs the follow-up, reports login
 * finished and starts receiving on the connection.
 */
package com.tencent.qplus.service;

import android.content.Context;

import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;

class PrepareTask extends PrepareBeforeChattingTask {
    final ImManagerService service;
    private final BackgroundTask followUpTask;

    PrepareTask(ImManagerService service, Context context, UserInfo userInfo,
                int options,
                BuddyListExt bli,
                RecentContactExt rce,
                GroupListExt gli,
                BackgroundTask followUpTask) {
        super(context, userInfo, options, bli, rce, gli);
        this.service = service;
        this.followUpTask = followUpTask;
    }

    @Override
    protected void onResult(Void obj) {
        super.onResult(obj);

        Logger.d("ImManagerService", "prepare successed..");

        this.service.postStatusChange(100);

        // buddyInfos is filled by the parent task; this update runs between the 100 and 350 status
        // posts.
        this.service.updateBuddies(this.buddyInfos);

        this.service.postStatusChange(350);
        this.followUpTask.execute();
        this.service.onListPrepared();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        // The follow-up runs on cancel as well, so it does not depend on preparation succeeding.
        this.followUpTask.execute();
        LoginFacade.notifyLoginFinish(ImManagerService.sSelfInfo.getUin());
        this.service.connection.startReceiving();
    }
}
