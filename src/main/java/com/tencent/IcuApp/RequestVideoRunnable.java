/*
 * Handles an incoming video request. If the delegate's checkStatus accepts the uin and status, the
 * task marks a request in progress, notifies the IM session listener and shows the request dialog.
 */
package com.tencent.IcuApp;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.ImException;

class RequestVideoRunnable implements Runnable {
	final ICUDelegateImpl delegate;
	private final long uin;
	private final short status;
	RequestVideoRunnable(ICUDelegateImpl delegate, long uin, short status) {
		this.delegate = delegate;
		this.uin = uin;
		this.status = status;
	}

	@Override
	public void run() {
		Logger.d("IcuApp", "8");
		if (delegate.checkStatus(uin, status)) {
			Logger.d("IcuApp", "9");
			delegate.isVideoRequesting = true;
			try {
				// An ImException from this notify is swallowed, so the dialog below still shows.
				ImManager.getSessionListener().notifyVideoRequest(new StringBuilder(String.valueOf(uin)).toString(), false);
			} catch (ImException e) {
			}
			delegate.showRequestDialog(Long.toString(uin));
		}
	}
}
