/*
 * Click handler for the search screen's back area. It empties the result adapter, tells the list
 * to redraw, then finishes the activity.
 */
package com.tencent.android.pad.stock;

import android.view.View;

class ClearAndCloseListener implements View.OnClickListener {
    final StockSearchActivity searchActivity;
    ClearAndCloseListener(StockSearchActivity activity) {
        searchActivity = activity;
    }
    public void onClick(View v) {
        searchActivity.searchAdapter.clear();
        searchActivity.searchAdapter.notifyDataSetChanged();
        searchActivity.finish();
    }    
}
