/*
 * Static entry points that forward stock requests to StockService, choosing the service call by
 * login state or by code prefix. The list loaders share one callback type and a StockSelection
 * that the service fills. refresh and loadStocksWithLogin branch on
 * BaseDesktopApplication.loginState and fall back to the index fetch when the user is not logged
 * in.
 */
package com.tencent.android.pad.stock;

import android.content.Context;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class StockApi {
    private static final String TAG = "Stock";
    
    public static void clearAndLoadStocks(
            UserInfo sender,
            TaskRunner<ArrayList<StockItem>, Void> callback,
            StockSelection selection) {
        // Emptying the snapshot first is what separates this from loadStocks, which fetches into
        // the selection as it stands.
        selection.snapshot.clear();
        StockService.fetchIndexes(sender, callback,
                selection);
    }
    
    public static void loadStocks(
            UserInfo sender,
            TaskRunner<ArrayList<StockItem>, Void> callback,
            StockSelection selection) {
        StockService.fetchIndexes(sender, callback,
                selection);
    }
    
    public static void fetchStocksFromServer(
            UserInfo sender,
            TaskRunner<ArrayList<StockItem>, Void> callback,
            StockSelection selection) {
        StockService.fetchStockList(sender, callback,
                selection);
    }
    
    public static void fetchStocksForLogin(
            UserInfo sender,
            TaskRunner<ArrayList<StockItem>, Void> callback,
            StockSelection selection) {
        StockService.fetchStockList(sender, callback, selection);
    }
    
    public static void fetchQuoteByCode(UserInfo user, String code, Context context, StockQuoteCallback callback) {
        // The first two characters pick the region: "sh600000" and "sz000001" map to "cn", while
        // "hk00700" passes "hk" on unchanged. A code shorter than two characters throws
        // StringIndexOutOfBoundsException.
        String region = code.substring(0, 2);
        StockService.addStock(user, code, "sh".equals(region) || "sz".equals(region) ? "cn" : region, context, callback);
    }
    
    public static void fetchQuoteAsync(UserInfo user, TaskRunner<String, Void> resultCallback, String code, StockQuoteCallback callback) {
        // Uses the same sh/sz-to-cn region rule as fetchQuoteByCode, here forwarded to
        // StockService.removeStock.
        String region = code.substring(0, 2);
        StockService.removeStock(user, resultCallback, code, "sh".equals(region) || "sz".equals(region) ? "cn" : region, callback);
    }
    
    public static void searchStocks(UserInfo sender,
            TaskRunner<List<StockSearchResult>, Void> callback, String keyword, StockSearchData searchData) {
        StockService.searchStock(sender, callback, keyword, searchData);
    }

    public static void refresh(UserInfo sender,
            TaskRunner<ArrayList<StockItem>, Void> callback, StockSelection selection) {
        // When logged in, the full stock list is fetched; otherwise only the index fetch runs.
        if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
            fetchStocksForLogin(sender, callback, selection);
        } else {
            loadStocks(sender, callback, selection);
        }
    }

    public static void loadStocksWithLogin(UserInfo sender,
            TaskRunner<ArrayList<StockItem>, Void> callback,
            StockSelection selection) {
        // Logged-in users get refreshQuotes on their existing selection instead of a new list
        // fetch.
        if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
            StockService.refreshQuotes(sender, callback, selection);
        } else {
            loadStocks(sender, callback, selection);
        }
    }

}
