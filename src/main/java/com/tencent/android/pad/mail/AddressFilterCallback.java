/*
 * Listener for a contact-loading task started for address filtering; it updates the controller's
 * friendsLoading flag and the suggestion filter. A success with a non-null list reruns the filter
 * on the input's current text, failure logs and calls loadFriendsAndFilter again, and interruption
 * logs and clears the flag.
 */
package com.tencent.android.pad.mail;

import android.widget.Filter;
import android.widget.TextView;

import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

import java.util.ArrayList;

class AddressFilterCallback extends
	TaskRunner.AsyncCallback<ArrayList<AddressBook.Contact2>, Void> {
    final MailListController controller;
    private final Filter filter;
    private final TextView inputView;

    AddressFilterCallback(MailListController controller, Filter filter,
	    TextView inputView) {
	this.controller = controller;
	this.filter = filter;
	this.inputView = inputView;
    }

    @Override
    public void onFinished(AsyncResult<Void> result) {
	// Clears the flag whatever the outcome.
	controller.friendsLoading = false;
    }

    @Override
    public void onFailure(AsyncResult<Throwable> result) {
	Logger.error("QQMailCreateActivity", result.getValue());
	// The flag is not cleared here; control goes back to loadFriendsAndFilter with the same view
	// and filter.
	controller.loadFriendsAndFilter(inputView, filter);
    }

    @Override
    public void onInterrupted(AsyncResult<InterruptedException> result) {
	Logger.error("QQMailCreateActivity",
		result.getValue());
	controller.friendsLoading = false;
    }

    @Override
    public void onSuccess(AsyncResult<ArrayList<AddressBook.Contact2>> result) {
	// A null list skips both the flag reset and the filter run; both paths then call
	// loadFriendsAndFilter.
	if (((ArrayList) result.getValue()) != null) {
	    controller.friendsLoading = false;
	    filter.filter(inputView.getText());
	}
	controller.loadFriendsAndFilter(inputView, filter);
    }
}
