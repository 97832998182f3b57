/*
 * Fetches the buddy list through the owning LoginTask as a background task, then runs a remark
 * request for that list before returning it. The time spent in each phase is logged under the
 * "Task" tag.
 */
package com.tencent.android.pad.im.utils;

import android.content.Context;

import com.tencent.qplus.log.Logger;
import com.tencent.qplus.service.BuddyListExt;
import com.tencent.qplus.service.BaseInfoFacade;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.task.TaskRunner;

class BuddyListTask extends BackgroundTask<BuddyListExt, Void>
{
  final LoginTask loginTask;

  BuddyListTask(LoginTask loginTask, Context context)
  {
    super(context);
    this.loginTask = loginTask;
  }

  protected BuddyListExt loadBuddyList()
    throws Exception
  {
    long startTime = System.currentTimeMillis();
    BuddyListExt buddyList = this.loginTask.fetchBuddyList();
    long listTime = System.currentTimeMillis();
    Logger.d("Task", "getBuddyList use time " + (listTime - startTime));
    long sigTime = System.currentTimeMillis();
    Logger.d("Task", "prepareAllBuddySig use time " + (sigTime - listTime));
    try
    {
      // A failed remark request is caught and only posts a RemarkErrorToast, so the buddy list is
      // still returned.
      BaseInfoFacade.createBuddyRemarkRequest(this.loginTask.userInfo, buddyList).doInBackground();
    }
    catch (Exception exception)
    {
      TaskRunner.post(new RemarkErrorToast(this));
    }
    Logger.d("Task", "prepareAllBuddyRemark use time " + (System.currentTimeMillis() - sigTime));
    return buddyList;
  }

  @Override
  protected BuddyListExt doInBackground()
    throws Exception
  {
    return loadBuddyList();
  }
}
