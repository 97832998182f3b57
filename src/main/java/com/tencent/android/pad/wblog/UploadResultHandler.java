/*
 * Handler callback that clears the activity's uploading flag, refreshes its count and button, and
 * shows a short toast. Returning false lets the Handler's own handleMessage run as well.
 */
package com.tencent.android.pad.wblog;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UploadResultHandler implements Handler.Callback {

	final WblogInputActivity activity;

	UploadResultHandler(WblogInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message message) {
		activity.uploading = false;
		activity.updateCountAndButton();

		Toast.makeText(activity, "上传图片成功", Toast.LENGTH_SHORT).show();
		return false;
	}
}
