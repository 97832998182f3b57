/*
 * Completes a next-page stranger search started by StrangerSearchAdapter. On success it moves the
 * list selection, refreshes the adapter and clears the adapter's loading flag, which the adapter's
 * scroll handlers check before they start another load.
 */
package com.tencent.android.pad.adapter;

import android.widget.AbsListView;

import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

import java.util.List;

  class NextPageCallback
  extends TaskRunner.AsyncCallback<List<StrangerInfo>, Void>
{
  final StrangerSearchAdapter adapter;
  private final AbsListView listView;

  NextPageCallback(StrangerSearchAdapter paramStrangerSearchAdapter, AbsListView paramAbsListView)
  {
    this.adapter = paramStrangerSearchAdapter;
    this.listView = paramAbsListView;
  }

  @Override
  public void onSuccess(AsyncResult<List<StrangerInfo>> paramAsyncResult)
  {
    // 24 is the same constant that onScroll uses to compute scrollOffset modulo. With 10 rows
    // visible, scrollOffset is 10 and row 14 gets selected.
    this.listView.setSelection(24 - this.adapter.scrollOffset);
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
