/*
 * Handles a remove-stock response. It shows the result for the code from the shared
 * StockQuoteCallback with a null context, so no screen is finished, and only then forwards the
 * result to the caller's TaskRunner.
 */
package com.tencent.android.pad.stock;

import android.widget.Toast;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

class RemoveStockCallback extends TaskRunner.AsyncCallback<String, Void> {
    private final StockQuoteCallback quoteCallback;
    private final TaskRunner callback;

    RemoveStockCallback(StockQuoteCallback quoteCallback, TaskRunner callback) {
        this.quoteCallback = quoteCallback;
        this.callback = callback;
    }

    @Override
    public void onSuccess(AsyncResult<String> result) {
        try {
            String code = quoteCallback.getSelectedCode();
            StockService.showResult(code, "删除", null);
            // Reached only if showResult did not throw; a non-numeric code skips this forward and
            // shows the failure toast instead.
            callback.onSuccess(result);
        } catch (Exception e) {
            Toast.makeText(BaseDesktopApplication.instance, "删除自选股失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(AsyncResult<Throwable> tAsyncResult) {
        Toast.makeText(BaseDesktopApplication.instance, "删除自选股失败", Toast.LENGTH_SHORT).show();
    }
}
