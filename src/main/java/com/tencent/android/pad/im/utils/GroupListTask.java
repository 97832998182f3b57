/*
 * A background task that produces the group list by delegating to LoginTask.fetchGroupList, which
 * also applies group masks. LoginTask later reads its result and wraps any failure in a
 * LoginException with code -8.
 */
package com.tencent.android.pad.im.utils;

import android.content.Context;

import com.tencent.qplus.service.GroupListExt;
import com.tencent.qplus.task.BackgroundTask;

class GroupListTask extends BackgroundTask<GroupListExt, Void>
{
  final LoginTask loginTask;

  GroupListTask(LoginTask loginTask, Context context)
  {
    super(context);
    this.loginTask = loginTask;
  }

  protected GroupListExt loadGroupList()
    throws Exception
  {
    return this.loginTask.fetchGroupList();
  }

  @Override
  protected GroupListExt doInBackground()
    throws Exception
  {
    return loadGroupList();
  }
}
