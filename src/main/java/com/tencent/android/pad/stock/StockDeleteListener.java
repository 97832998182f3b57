/*
 * On click, reads the stock code from the clicked view's tag and shows a confirmation dialog. Its
 * confirm button passes the code to StockDeleteConfirmListener, and its cancel button does
 * nothing.
 */
package com.tencent.android.pad.stock;

import android.app.AlertDialog;
import android.view.View;

/**
 * asks for confirmation before deleting a stock
 */
class StockDeleteListener implements View.OnClickListener {

	final StockManageActivity activity;
	StockDeleteListener(StockManageActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		final String stockCode = v.getTag().toString();
		new AlertDialog.Builder(v.getContext())
		.setTitle("确定删除这支股票？")
		.setPositiveButton("确定", new StockDeleteConfirmListener(this, stockCode))
		.setNegativeButton("取消", new StockDeleteCancelListener(this))
		.show();
	}

}
