/*
 * Completes a previous-page stranger search. On success it selects row 24, refreshes the adapter
 * and clears the adapter's loading flag, so a later scroll can start another load.
 */
package com.tencent.android.pad.adapter;

import android.widget.AbsListView;

import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

import java.util.List;

class PreviousPageCallback	extends TaskRunner.AsyncCallback<List<StrangerInfo>, Void>
{
  final StrangerSearchAdapter adapter;
  private final AbsListView listView;

  PreviousPageCallback(StrangerSearchAdapter paramStrangerSearchAdapter, AbsListView paramAbsListView)
  {
    this.adapter = paramStrangerSearchAdapter;
    this.listView = paramAbsListView;
  }

  @Override
  public void onSuccess(AsyncResult<List<StrangerInfo>> paramAsyncResult)
  {
    // Row 24 is selected whatever the scroll offset was, unlike the next-page callback.
    this.listView.setSelection(24);
    this.adapter.notifyDataSetChanged();
    this.adapter.loading = false;
  }

  /**
   * A failed load clears loading too, so that scrolling can start the next load.
   */
  @Override
  public void onFinished(AsyncResult<Void> paramAsyncResult)
  {
    this.adapter.loading = false;
  }
}
