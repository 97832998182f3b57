/*
 * Handles the first-page home timeline result. It picks the unregistered view, the empty view or
 * the list from the widget's registration state, not from the result value, and then puts the home
 * adapter in the list.
 */
package com.tencent.android.pad.wblog;

import com.tencent.android.pad.appselector.WblogWidget;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

class LocalListCallback extends AsyncCallback<WblogRegistry, Void> {

	final WblogManager owner;
	LocalListCallback(WblogManager owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(AsyncResult<WblogRegistry> result) {
		if (!WblogWidget.registrationState.isRegistered()) {
			owner.widget.showUnregistered();

		} else if (WblogWidget.registrationState.isEmpty()) {
			owner.widget.showEmptyHome();

		} else {

			// The views are rebuilt only if they were never created or were cleared by
			// releaseViews.
			if (null == owner.viewFlipper) {
				owner.createViews();
			}

			owner.listView.setAdapter(owner.localMessageAdapter);
			owner.goBack();
		}
	}

	@Override
	public void onFailure(AsyncResult<Throwable> result) {
		owner.widget.showLoadError();
	}
}
