/*
 * A background task that produces the discussion list by delegating to LoginTask.fetchDiscussList.
 * LoginTask starts it during login and later reads its result, wrapping any failure in a
 * LoginException with code -9.
 */
package com.tencent.android.pad.im.utils;

import android.content.Context;

import com.tencent.qplus.service.DiscussListExt;
import com.tencent.qplus.task.BackgroundTask;

class DiscussListTask extends BackgroundTask<DiscussListExt, Void>
{
  final LoginTask loginTask;

  DiscussListTask(LoginTask loginTask, Context context)
  {
    super(context);
    this.loginTask = loginTask;
  }

  protected DiscussListExt loadDiscussList()
    throws Exception
  {
    return this.loginTask.fetchDiscussList();
  }

  @Override
  protected DiscussListExt doInBackground()
    throws Exception
  {
    return loadDiscussList();
  }
}
