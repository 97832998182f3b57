/*
 * Result callback for the account search. Both outcomes close the activity's progress dialog.
 * Success refreshes the friend list with notifyDataSetChanged, while failure calls
 * notifyDataSetInvalidated to tell adapter observers the data is no longer valid. The result list
 * itself is not read here.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

import java.util.List;

class SearchResultCallback extends AsyncCallback<List<StrangerInfo>, Void>
{
  final SearchButtonClickListener listener;

  SearchResultCallback(SearchButtonClickListener clickListener)
  {
    listener = clickListener;
  }

  @Override
  public void onSuccess(AsyncResult<List<StrangerInfo>> result)
  {
    listener.activity.progressDialog.dismiss();
    listener.activity.friendManager.notifyDataSetChanged();
  }

  @Override
  public void onFailure(AsyncResult<Throwable> result)
  {
    listener.activity.progressDialog.dismiss();
    listener.activity.friendManager.notifyDataSetInvalidated();
  }
}
