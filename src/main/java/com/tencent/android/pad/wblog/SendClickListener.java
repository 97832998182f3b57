package com.tencent.android.pad.wblog;

import android.view.View;

import com.tencent.android.pad.paranoid.utils.DialogUtils;

/**
 * Hides the keyboard before reading the text. The pending image is cleared right after
 * addWblog returns.
 */
class SendClickListener implements View.OnClickListener {

	final WblogInputActivity activity;

	SendClickListener(WblogInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogUtils.hideSoftInput(activity, activity.contentEdit);
		String content = activity.getContentText();

		WblogDataFacade.addWblog(activity, activity.userInfo, content);

		activity.pendingImage = null;
		activity.updateCountAndButton();
	}
}
