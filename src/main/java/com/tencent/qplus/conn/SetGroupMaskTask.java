/*
 * Runs a single group mask change as a BackgroundTask: doInBackground calls
 * GroupMaskApi.sendSingleGroupMaskChange with the stored account, group and mask values. Any
 * non-zero result is turned into an exception carrying that code, so the only value ever returned
 * is 0.
 */
package com.tencent.qplus.conn;

import android.content.Context;

import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.task.TaskRunner;

public class SetGroupMaskTask extends BackgroundTask
{
  private String uin;
  private String guin;
  private int groupMask;

  @Override
  protected void onResult(Object result)
  {
    // Casts the base class's Object result and routes it to the Integer overload.
    onResult((Integer)result);
  }

  @Override
  protected Object doInBackground() throws Exception
  {
    return setGroupMask();
  }

  public SetGroupMaskTask(Context context, TaskRunner<Integer, Void> callback, String uin, String guin, int groupMask)
  {
    super(context);
    this.uin = uin;
    this.guin = guin;
    this.groupMask = groupMask;
    // With a null callback no listener is set.
    if (callback != null)
      setListener(callback);
  }

  protected Integer setGroupMask()
    throws Exception
  {
    int result = GroupMaskApi.sendSingleGroupMaskChange(this.uin, this.guin, this.groupMask);
    if (result != 0) {
      throw new Exception("set group mask failed,result is:" + result);
    }
    return result;
  }

  protected void onResult(Integer result)
  {
    super.onResult(result);
  }

  @Override
  protected void onError(Throwable t)
  {
    super.onError(t);
  }
}
