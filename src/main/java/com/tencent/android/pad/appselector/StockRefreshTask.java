/*
 * Timed stock refresh: each run requests a refresh and reposts itself after sw.delay, and the
 * chain stops once delay is -1.
 */
package com.tencent.android.pad.appselector;

import com.tencent.qplus.task.TaskRunner;

class StockRefreshTask implements Runnable {
	final StockWidget sw;
	StockRefreshTask(StockWidget arg0){
		sw=arg0;
	}
	
	@Override
	public void run() {
		sw.requestStockRefresh();
		if(sw.delay!=-1){
			TaskRunner.postDelayed(this,sw.delay);
		}
	}
}
