/*
 * After a home page loads, shows the unregistered view if the widget's registration state says so.
 * Otherwise it builds the views if needed, refreshes the home adapter's list and resets the screen
 * with goBack.
 */
package com.tencent.android.pad.wblog;

import com.tencent.android.pad.appselector.WblogWidget;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

class RegisteredCheckCallback extends AsyncCallback<WblogRegistry, Void> {

	final WblogManager owner;
	RegisteredCheckCallback(WblogManager owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(AsyncResult<WblogRegistry> result) {

		if (!WblogWidget.registrationState.isRegistered()) {
			owner.widget.showUnregistered();

		} else {
			if (null == owner.viewFlipper) {
				owner.createViews();
			}
			owner.localMessageAdapter.notifyDataSetChanged();
			owner.goBack();
		}
	}
}
