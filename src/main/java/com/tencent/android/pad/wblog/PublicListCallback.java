/*
 * Handles the public timeline result: it builds the views if needed, puts the public adapter in
 * the list and resets the screen through goBack, without reading the result itself.
 */
package com.tencent.android.pad.wblog;

import java.util.LinkedList;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

class PublicListCallback extends AsyncCallback<LinkedList<WblogMessage>, Void> {

	final WblogManager owner;
	PublicListCallback(WblogManager owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(AsyncResult<LinkedList<WblogMessage>> result) {
		if (null == owner.viewFlipper) {
			owner.createViews();
		}

		owner.listView.setAdapter(owner.publicMessageAdapter);
		owner.goBack();
	}

	@Override
	public void onFailure(AsyncResult<Throwable> result) {
		owner.widget.showLoadError();
	}
}
