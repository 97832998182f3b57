/*
 * Turns an add-stock response into user feedback. On success it passes the value from the shared
 * StockQuoteCallback's getSelectedCode to StockService.showResult. Any failure, whether thrown or
 * reported, ends in a failure toast.
 */
package com.tencent.android.pad.stock;

import android.content.Context;
import android.widget.Toast;

import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

class AddStockCallback extends TaskRunner.AsyncCallback<String, Void> {
    private final StockQuoteCallback quoteCallback;
    private final Context context;

    AddStockCallback(StockQuoteCallback request, Context context) {
        this.quoteCallback = request;
        this.context = context;
    }

    @Override
    public void onSuccess(AsyncResult<String> result) {
        try {
            String code = quoteCallback.getSelectedCode();
            StockService.showResult(code, "添加", context);
        } catch (Exception e) {
            // A non-numeric code or a context that is not an Activity throws inside showResult and
            // lands here, wrapped with the original task as source.
            onFailure(new AsyncResult<Throwable>((BackgroundTask) result.getSource(), e));
        }
    }

    @Override
    public void onFailure(AsyncResult<Throwable> tAsyncResult) {
        Toast.makeText(context, "添加自选股失败", Toast.LENGTH_SHORT).show();
    }
}
