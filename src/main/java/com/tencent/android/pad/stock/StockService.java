/*
 * Issues the signed HTTP requests behind the stock screens, each sent with get(). List, add and
 * remove calls go to STOCK_API_URL with action "show", "add" or "del"; quotes and indexes go to
 * QT_URL, and searches go to SMARTBOX_URL. A list refresh runs fetchStockList, then
 * StockRefreshCallback calls refreshQuotes, which issues one or more fetchQuotes whose results all
 * reach the same TaskRunner. Add and remove results pass through their callbacks into showResult
 * and showError, which turn the server code into a toast.
 */
package com.tencent.android.pad.stock;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.widget.Toast;

import com.tencent.android.pad.im.utils.ConnRequestFactory;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.task.TaskRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StockService {
    private final static String TAG = "StockFacade";
    public final static String STOCK_API_URL =
            "http://stock-api.example/pstock/view/pstockapi.php";
    public final static String QT_URL =
            "http://quotes.example";
    // 上证指数、深证成指、恒生指数、道琼斯指数
    private final static String INDEX_CODES =
            "sh000001,sz399001,hkHSI,usDJI";
    public final static String SMARTBOX_URL =
            "http://stock-search.example/s3/";
    /**
     * showError shows entry n - 1 for server code n, so code "1" picks the first message and "7"
     * the seventh.
     */
    private static final String[] MESSAGES = {
            "URL参数错误",
            "QQ号码不匹配",
            "登录超时",
            "验证失败",
            "股票代码错误",
            "股票定制数目已经超出最大值(60只)",
            "股票已经定制",
            "股票尚未定制",
            "股票代码不确定",
            "组合达到最大值",
            "组合不存在",
            "系统维护中",
    };

    /**
     * Passes selection.snapshot to the request instead of the selection the quote calls receive;
     * refreshQuotes later reads that snapshot to build the quote query.
     */
    public static void fetchStockList(final UserInfo userInfo, final TaskRunner<ArrayList<StockItem>, Void> callback,
                                      final StockSelection selection) {
        HttpTask request = ConnRequestFactory.createSignedRequest(
                new StockRefreshCallback(userInfo, callback, selection),
                STOCK_API_URL, userInfo, selection.snapshot);
        request.setFormField("appn", "padqq");
        request.setFormField("action", "show");
        request.setFormField("check", "2");
        request.setFormField("uin", userInfo.getUin());
        request.setFormField("stktype", "qq");
        request.setFormField("grpid", "0");
        request.get();
    }

    /**
     * 上证指数、深证成指、恒生指数、道琼斯指数
     */
    public static void fetchIndexes(final UserInfo userInfo, final TaskRunner<ArrayList<StockItem>, Void> callback,
                                    final StockSelection selection) {
        // Results go straight to the caller's TaskRunner with no chaining; a new random r value is
        // put in each URL.
        ConnRequestFactory.createSignedRequest(callback,
                QT_URL + "?r=" + randomToken() + "&q=" + INDEX_CODES, userInfo, selection).get();
    }

    public static void fetchQuotes(final UserInfo userInfo,
                                   final TaskRunner<ArrayList<StockItem>, Void> callback,
                                   final String codes, StockSelection selection) {
        ConnRequestFactory.createSignedRequest(callback,
                QT_URL + "?r=" + randomToken() + "&q=" + codes, userInfo, selection).get();
    }

    public void init() {
    }

    /**
     * The StockQuoteCallback is handed to the request and also to AddStockCallback, which reads
     * getSelectedCode from that same object once the request succeeds.
     */
    public static void addStock(final UserInfo userInfo, final String code, final String type,
                                final Context context, final StockQuoteCallback request) {
        HttpTask httpTask = ConnRequestFactory.createSignedRequest(
                new AddStockCallback(request, context),
                STOCK_API_URL, userInfo, request);
        httpTask.setFormField("appn", "padqq");
        httpTask.setFormField("action", "add");
        httpTask.setFormField("scode", code);
        httpTask.setFormField("check", "2");
        httpTask.setFormField("uin", userInfo.getUin());
        httpTask.setFormField("stktype", type);
        httpTask.setFormField("grpid", "0");
        httpTask.get();
    }

    public static void removeStock(final UserInfo userInfo, final TaskRunner<String, Void> callback,
                                   final String code, final String type, final StockQuoteCallback quoteRequest) {
        // The caller's TaskRunner is not given to the request; RemoveStockCallback calls it only
        // after showResult has run without throwing.
        HttpTask httpTask = ConnRequestFactory.createSignedRequest(
                new RemoveStockCallback(quoteRequest,callback)
                , STOCK_API_URL, userInfo, quoteRequest);
        httpTask.setFormField("appn", "padqq");
        httpTask.setFormField("action", "del");
        httpTask.setFormField("scode", code);
        httpTask.setFormField("check", "2");
        httpTask.setFormField("uin", userInfo.getUin());
        httpTask.setFormField("stktype", type);
        httpTask.setFormField("grpid", "0");
        httpTask.get();
    }

    public static void searchStock(final UserInfo userInfo,
                                   final TaskRunner<List<StockSearchResult>, Void> callback,
                                   final String keyword, StockSearchData data) {
        // The StockSearchData goes to the request in the same slot the snapshot and selection fill
        // in the other calls, while the callback is attached directly.
        HttpTask httpTask = ConnRequestFactory.createSignedRequest(callback,
                SMARTBOX_URL, userInfo, data);
        httpTask.setFormField("q", keyword);
        httpTask.setFormField("t", "all");
        httpTask.get();
    }

    /**
     * Creates a new Random on each call and returns a decimal string from "0" to "99999".
     */
    private static String randomToken() {
        Random random = new Random();
        return random.nextInt(100000) + "";
    }

    /**
     * Builds quote query strings from the snapshot's domestic, Hk, Us and other item lists, each
     * item as "s_" plus its code. Up to 60 items go in one request after INDEX_CODES; for example,
     * one domestic item sh600000 gives "sh000001,sz399001,hkHSI,usDJI,s_sh600000". More than 60
     * are split by market into up to four requests, each reaching the same callback separately. An
     * empty snapshot fetches the indexes only.
     */
    public static void refreshQuotes(UserInfo userInfo, TaskRunner<ArrayList<StockItem>, Void> callback,
                              StockSelection selection) {
        selection.clear();
        if (selection.snapshot.size() != 0) {
            // 不超过60只股票时一次拉取
            if (selection.snapshot.size() <= 60) {
                StringBuilder request = new StringBuilder();
                request.append(INDEX_CODES);
                for (Pair<String, String> aStock : selection.snapshot.getDomesticItems()) {
                    request.append(",s_" + aStock.first);
                }
                for (Pair<String, String> aStock : selection.snapshot.getHkItems()) {
                    request.append(",s_" + aStock.first);
                }
                for (Pair<String, String> aStock : selection.snapshot.getUsItems()) {
                    // Us codes keep only the part before the first dot, so "ABC.N" becomes
                    // "s_ABC".
                    request.append(",s_" + aStock.first.split("\\.")[0]);
                }
                for (Pair<String, String> aStock : selection.snapshot.getOtherItems()) {
                    request.append(",s_" + aStock.first);
                }
                fetchQuotes(userInfo, callback, request.toString(), selection);
            }
            // 超过60只时按市场分批拉取
            else {
                StringBuilder aShareCodes = new StringBuilder();
                StringBuilder hkCodes = new StringBuilder();
                StringBuilder usCodes = new StringBuilder();
                StringBuilder fundCodes = new StringBuilder();
                aShareCodes.append(INDEX_CODES);
                for (Pair<String, String> aStock : selection.snapshot.getDomesticItems()) {
                    aShareCodes.append(",s_" + aStock.first);
                }
                // This first batch always goes out, carrying the index codes even when there are
                // no domestic items; the other markets are sent only when non-empty.
                fetchQuotes(userInfo, callback, aShareCodes.toString(), selection);

                if (selection.snapshot.getHkItems().size() > 0) {
                    boolean isFirst = true;
                    for (Pair<String, String> aStock : selection.snapshot.getHkItems()) {
                        // isFirst keeps a leading comma off the batch, since these strings do not
                        // start with INDEX_CODES.
                        if (isFirst) {
                            hkCodes.append("s_" + aStock.first);
                            isFirst = false;
                        } else {
                            hkCodes.append(",s_" + aStock.first);
                        }
                    }
                    fetchQuotes(userInfo, callback, hkCodes.toString(), selection);
                }
                if (selection.snapshot.getUsItems().size() > 0) {
                    boolean isFirst = true;
                    for (Pair<String, String> aStock : selection.snapshot.getUsItems()) {
                        if (isFirst) {
                            usCodes.append("s_" + aStock.first.split("\\.")[0]);
                            isFirst = false;
                        } else {
                            usCodes.append(",s_" + aStock.first.split("\\.")[0]);
                        }
                    }
                    fetchQuotes(userInfo, callback, usCodes.toString(), selection);
                }
                if (selection.snapshot.getOtherItems().size() > 0) {
                    boolean isFirst = true;
                    for (Pair<String, String> aStock : selection.snapshot.getOtherItems()) {
                        if (isFirst) {
                            fundCodes.append("s_" + aStock.first);
                            isFirst = false;
                        } else {
                            fundCodes.append(",s_" + aStock.first);
                        }
                    }
                    fetchQuotes(userInfo, callback, fundCodes.toString(), selection);
                }
            }
        } else {
            // 用户未定制任何股票，取默认的指数
            fetchIndexes(userInfo, callback, selection);
        }
    }
    /**
     * Code "0" counts as success: a success toast is shown, and a non-null context is cast to
     * Activity and finished, so a non-Activity context throws here. Any other code goes to
     * showError.
     */
    static void showResult(String code, String action, final Context context) {
        if ("0".equals(code)) {
            Toast.makeText(BaseDesktopApplication.instance, action + "自选股成功", Toast.LENGTH_SHORT).show();
            if (context != null) {
                Activity activity = (Activity) context;
                activity.finish();
            }
        } else {
            showError(action + "自选股失败", code);
        }
    }

    private static void showError(String msg, String code) {
        // A non-numeric or null code throws NumberFormatException to the caller, whose catch shows
        // a failure toast. Only codes 1 to 11 show a message, so 0, negatives and 12 or above show
        // nothing.
        int errorCode = Integer.parseInt(code);
        if (errorCode > 0
                && errorCode < MESSAGES.length) {
            Toast.makeText(BaseDesktopApplication.instance,
                    msg + "," + MESSAGES[errorCode - 1], Toast.LENGTH_SHORT).show();
        }
    }

}
