/*
 * Sits between the stock-list request and the quote fetches. On success it ignores the delivered
 * list and calls StockService.refreshQuotes, which reads the selection's snapshot. On failure it
 * falls back to fetching only the four index codes into the same TaskRunner.
 */
package com.tencent.android.pad.stock;

import android.util.Pair;

import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

import java.util.ArrayList;

class StockRefreshCallback extends TaskRunner.AsyncCallback<ArrayList<Pair<String,String>>, Void> {
    private final UserInfo userInfo;
    private final TaskRunner callback;
    private final StockSelection selection;

    StockRefreshCallback(UserInfo userInfo, TaskRunner callback, StockSelection selection) {
        this.userInfo = userInfo;
        this.callback = callback;
        this.selection = selection;
    }

    @Override
    public void onSuccess(AsyncResult<ArrayList<Pair<String, String>>> result) {
        StockService.refreshQuotes(userInfo, callback, selection);
    }

    @Override
    public void onFailure(AsyncResult<Throwable> tAsyncResult) {
        StockService.fetchIndexes(userInfo,callback,selection);
    }
}
