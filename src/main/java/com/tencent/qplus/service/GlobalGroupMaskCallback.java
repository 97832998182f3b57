/*
 * Runs when a request to change the global group mask succeeds. It stores the new mask in the
 * shared group list, persists it under the signed-in uin, may reset every group's own mask value,
 * and then posts status 350 through the service.
 */
package com.tencent.qplus.service;

import android.content.Context;

import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

import java.util.Iterator;
import java.util.List;

/**
 * Applies a new global group mask. The AsyncResult value is never read.
 */
class GlobalGroupMaskCallback extends TaskRunner.AsyncCallback<Integer, Void>
{
  final ImManagerBinder binder;
  private final int mask;

  GlobalGroupMaskCallback(ImManagerBinder binder, int mask)
  {
    this.binder = binder;
    this.mask = mask;
  }

  @Override
  public void onSuccess(AsyncResult<Integer> result)
  {
    Context localContext = this.binder.service.getApplicationContext();
    // The group list is fetched once here, and the loop below walks this same list.
    List<GroupInfo> localList = ImManagerService.sGroupList.getGroupList();
    // The global mask is stored and committed before any per-group values change.
    ImManagerService.sGroupList.groupMaskData.globalMask = this.mask;
    ImManagerService.sGroupList.groupMaskData.commitGlobaMaskToSp(localContext, ImManagerService.sSelfInfo.getUin());
    // Mask 1 sets every group's value to 0 and mask 3 sets it to 1. Other masks leave the
    // per-group values as they are.
    if ((this.mask == 1) || (this.mask == 3))
    {
      // For example, mask 1 with three groups writes the value 0 for each of the three group uins,
      // while mask 2 writes none.
      int i;
      if (this.mask == 1)
        i = 0;
      else
        i = 1;
      Iterator<GroupInfo> localIterator = localList.iterator();
      while (localIterator.hasNext())
      {
        GroupInfo localGroupInfo = localIterator.next();
        ImManagerService.sGroupList.groupMaskData.setSigGroupMaskValue(localGroupInfo.getGroupUin(), i);
      }
    }
    // Status 350 is sent for every mask value.
    this.binder.service.postStatusChange(350);
  }
}
