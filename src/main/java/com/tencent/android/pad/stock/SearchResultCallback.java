package com.tencent.android.pad.stock;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

import java.util.List;

class SearchResultCallback extends
    TaskRunner.AsyncCallback<List<StockSearchResult>, Void> {
    final SearchTextWatcher watcher;
    SearchResultCallback(SearchTextWatcher watcher) {
        super();
        this.watcher = watcher;
    }

    @Override
    public void onSuccess(AsyncResult<List<StockSearchResult>> result) {
        // Results come from the shared searchData, so a reply to an older keyword shows whatever
        // searchData holds at that moment.
        watcher.searchActivity.searchAdapter.setItems(watcher.searchActivity.searchData.getStocks());
        watcher.searchActivity.searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(AsyncResult<Throwable> result) {
        // On failure the list is emptied rather than left showing earlier results.
        watcher.searchActivity.searchAdapter.clear();
        watcher.searchActivity.searchAdapter.notifyDataSetChanged();
    }
}
