/*
 * Handles the two message codes CountdownTask posts. Code 1 shows the remaining seconds; code 2
 * shows a no-reply tip, refuses the session as a connection failure and finishes the call.
 */
package com.tencent.IcuApp;

import android.os.Handler;
import android.os.Message;

import com.tencent.android.pad.ResourceIds;
import com.tencent.qplus.log.Logger;

class PrepareMessageHandler implements Handler.Callback {
	final IcuPrepareActivity activity;

	PrepareMessageHandler(IcuPrepareActivity a) {
		activity = a;
	}

	public boolean handleMessage(Message msg) {
		Logger.d("IcuPrepare", String.format("handling message. %d", msg.what));
		switch (msg.what) {
		case 1:
			// countdown tick
			activity.remainTimeView.setText(String.valueOf(msg.arg1));
			return true;
		case 2:
			// no reply before timeout
			activity.showTip(activity
					.getString(ResourceIds.Strings.video_noreply));
			// fromUin is parsed as a decimal long; a non-numeric value throws
			// NumberFormatException.
			ICUMgrImpl.RefuseSession(Long.parseLong(activity.fromUin),
					(short) ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_CONN_FAILED.getCode());
			activity.finishCall();
			return true;
		default:
			// Returning false lets the Handler's own handleMessage deal with any other code.
			return false;
		}
	}
}
