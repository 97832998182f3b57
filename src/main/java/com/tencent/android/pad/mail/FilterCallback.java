/*
 * Loading listener for contact filtering: either outcome clears the controller's friendsLoading
 * flag, and success also reruns the filter on the text currently in inputView.
 */
package com.tencent.android.pad.mail;

import android.widget.Filter;
import android.widget.TextView;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

import java.util.ArrayList;

class FilterCallback
	extends TaskRunner.AsyncCallback<ArrayList, Void> {
    final MailListController controller;
    private final Filter filter;
    private final TextView inputView;

    FilterCallback(MailListController controller, Filter filter, TextView inputView) {
	this.controller = controller;
	this.filter = filter;
	this.inputView = inputView;
    }

    @Override
    public void onFailure(AsyncResult<Throwable> result) {
	controller.friendsLoading = false;
    }

    @Override
    public void onSuccess(AsyncResult<ArrayList> result) {
	controller.friendsLoading = false;
	// The text is read when the callback runs, so anything typed during loading is included.
	filter.filter(inputView.getText());
    }
}
