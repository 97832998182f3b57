/*
 * Handles the result of a mail list load for the widget. On success while QMailWidget.AV is
 * registered, it rebuilds the list when refresh is set or notifies the adapter otherwise. It then
 * sets the bottom bar from the list size and MailListController.refreshing, and re-enables
 * refresh. On failure it toasts CodedException values, and a refresh load also shows the load
 * error.
 */
package com.tencent.android.pad.mail;

import android.widget.Toast;

import com.tencent.android.pad.appselector.QMailWidget;
import com.tencent.android.pad.paranoid.CodedException;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

import java.util.ArrayList;

class MailLoadCallback extends TaskRunner.AsyncCallback<ArrayList<MailContent>, Void> {
    final MailListController controller;
    private final MailListAdapter adapter;
    private final boolean refresh;

    MailLoadCallback(MailListController controller,
	    MailListAdapter adapter, boolean refresh) {
	this.controller = controller;
	this.adapter = adapter;
	this.refresh = refresh;
    }

    @Override
    public void onSuccess(AsyncResult<ArrayList<MailContent>> result) {

	// When this check fails, showUnregistered runs instead and refresh is not re-enabled.
	if (QMailWidget.AV.isRegistered()) {
	    // A null adapter skips the list and bottom-bar updates, but refresh is still re-enabled
	    // below.
	    if (adapter != null) {
		if (refresh == true)
		    controller.mailWidget.initList();
		else
		    adapter.notifyDataSetChanged();

		if (QMailWidget.AV.size() == 0) {
		    controller.mailWidget.setBottomVisible(true);
		    controller.mailWidget.setMoreText("无邮件");
		} else {
		    controller.mailWidget.setBottomVisible(true);
		    // The static refreshing flag decides the bar: false disables the bottom button with
		    // its final text, true keeps it enabled for loading more.
		    if (MailListController.refreshing == false) {
			controller.mailWidget.setMoreText("已拉取全部邮件");
			controller.mailWidget.setBottomEnabled(false);
		    } else {
			controller.mailWidget.setMoreText("查看更多");
			controller.mailWidget.setBottomEnabled(true);
		    }
		}

	    }
	    controller.setRefreshEnabled(true);
	} else {
	    controller.mailWidget.showUnregistered();
	}
    }

    @Override
    public void onFailure(AsyncResult<Throwable> result) {
	if (result.getValue() instanceof CodedException) {
	    // Only CodedException values are shown to the user.
	    Toast.makeText(
		    controller.mailWidget,
		    result.getValue()
			    .toString(), Toast.LENGTH_LONG)
		    .show();
	}
	// Only refresh loads show the load error; a failed non-refresh load leaves the list as it was,
	// and refresh is not re-enabled on failure.
	if (refresh) {
	    controller.mailWidget.showLoadError();
	}
    }
}
