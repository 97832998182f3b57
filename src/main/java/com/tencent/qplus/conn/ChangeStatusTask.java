/*
 * Wraps LoginLib.changeStatus in a BackgroundTask. The constructor stores the requested status
 * pair and registers the TaskRunner as listener, and doInBackground hands back doChangeStatus's
 * code.
 */
package com.tencent.qplus.conn;

import android.content.Context;

import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.task.TaskRunner;

import java.io.IOException;

public class ChangeStatusTask
  extends BackgroundTask
{
  private int status;
  private int subStatus;

  @Override
  protected Object doInBackground()
    throws Exception
  {
    return doChangeStatus();
  }

  public ChangeStatusTask(Context context, int status, int subStatus, TaskRunner<Integer, Void> taskRunner)
  {
    super(context);
    this.status = status;
    this.subStatus = subStatus;
    setListener(taskRunner);
  }

  protected Integer doChangeStatus()
    throws Exception
  {
    int code = LoginLib.changeStatus(this.status, this.subStatus);
    // Any nonzero code becomes an IOException carrying that code, so a value that is returned is
    // always 0.
    if (code != 0)
      throw new IOException("return code error!! the code is:" + code);
    return Integer.valueOf(code);
  }
}
