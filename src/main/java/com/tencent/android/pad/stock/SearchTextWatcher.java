/*
 * Turns each edit of the stock search box into a search request. When the box is cleared, it
 * empties the result list instead of sending a request.
 */
package com.tencent.android.pad.stock;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.qplus.log.Logger;

class SearchTextWatcher implements TextWatcher {
    final StockSearchActivity searchActivity;
    SearchTextWatcher(StockSearchActivity activity) {
        searchActivity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
        
    }
    
    public void beforeTextChanged(CharSequence s, int start,
            int count, int after) {
        
        
    }
    
    public void afterTextChanged(Editable s) {
        if (s == null || "".equals(s.toString())) {
            Logger.d("StockSearchActivity", "never send http request");
            searchActivity.searchAdapter.clear();
            searchActivity.searchAdapter.notifyDataSetChanged();
            return;
        }
        
        // Every non-empty edit sends its own request, with the keyword captured in the callback.
        // Typing "6" then "60" sends two requests; if the "6" reply arrives last, its callback
        // sees that the text no longer matches and drops it.
        StockApi.searchStocks(searchActivity.userInfo, new SearchResultCallback(this, s.toString()), s.toString(), searchActivity.searchData);
        
    }
}
