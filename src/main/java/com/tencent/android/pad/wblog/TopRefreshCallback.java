/*
 * One completion callback is shared by the header and footer listeners, so both of its paths
 * re-enable both buttons, whichever one started the request. On success it also refreshes both
 * adapters; on failure it shows a short toast.
 */
package com.tencent.android.pad.wblog;

import android.widget.Toast;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

class TopRefreshCallback extends AsyncCallback {

	final WblogManager owner;
	TopRefreshCallback(WblogManager owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(AsyncResult result) {
		// Any exception is dropped, so after releaseViews has nulled the buttons the first call
		// throws and nothing else runs.
		try {
			owner.topButton.setClickable(true);
			owner.bottomButton.setClickable(true);
			owner.topButton.setEnabled(true);
			owner.bottomButton.setEnabled(true);
			owner.bottomButton.setFocusable(true);
			owner.topButton.setFocusable(true);

			owner.localMessageAdapter.notifyDataSetChanged();
			owner.publicMessageAdapter.notifyDataSetChanged();
		} catch (Exception e) {}
	}

	@Override
	public void onFailure(AsyncResult result) {
		try {
			Toast.makeText(owner.widget, "获取微博数据失败", Toast.LENGTH_SHORT).show();

			owner.bottomButton.setClickable(true);
			owner.topButton.setClickable(true);
			owner.topButton.setEnabled(true);
			owner.bottomButton.setEnabled(true);
			owner.bottomButton.setFocusable(true);
			owner.topButton.setFocusable(true);
		} catch (Exception e) {}
	}
}
