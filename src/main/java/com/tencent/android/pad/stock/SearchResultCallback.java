package com.tencent.android.pad.stock;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

import java.util.List;

class SearchResultCallback extends
    TaskRunner.AsyncCallback<List<StockSearchResult>, Void> {
    final SearchTextWatcher watcher;
    private final String keyword;
    SearchResultCallback(SearchTextWatcher watcher, String keyword) {
        super();
        this.watcher = watcher;
        this.keyword = keyword;
    }

    /**
     * A reply to a keyword that is no longer the search text (cleared or typed on) is dropped.
     */
    private boolean isStale() {
        return !keyword.equals(watcher.searchActivity.searchAdapter.searchInput.getText().toString());
    }

    @Override
    public void onSuccess(AsyncResult<List<StockSearchResult>> result) {
        if (isStale()) {
            return;
        }
        // Results come from the shared searchData, where this reply has just stored its list.
        watcher.searchActivity.searchAdapter.setItems(watcher.searchActivity.searchData.getStocks());
        watcher.searchActivity.searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(AsyncResult<Throwable> result) {
        if (isStale()) {
            return;
        }
        // On failure the list is emptied rather than left showing earlier results.
        watcher.searchActivity.searchAdapter.clear();
        watcher.searchActivity.searchAdapter.notifyDataSetChanged();
    }
}
