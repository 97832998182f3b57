/*
 * A LoginTask for silent relogin that passes its arguments to the parent unchanged. On success it
 * stores the new self info on ImManagerService and has the service restore the saved status.
 * Failures are logged, and at the end the task frees the service's autoReloginTask slot.
 */
package com.tencent.android.pad.imservice;

import android.content.Context;

import com.tencent.android.pad.im.utils.LoginTask;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.service.ImManagerService;

/**
 * Logs the same account in again after the connection was lost, with the stored password hash and
 * no screen. On success the service takes the new session and restores the status; on failure it
 * stays offline until the network changes again.
 */
class AutoLoginTask extends LoginTask {
	final PadImManagerService service;
	/**
	 * A separate copy of the status, so reloginWithStatus gets the status this task was created
	 * with.
	 */
	private final int status;

	AutoLoginTask(PadImManagerService service, Context context, String uin, String passwordMd5, int status, boolean passwordIsMd5, LoginListener listener) {
		super(context, uin, passwordMd5, status, passwordIsMd5, listener);
		this.service = service;
		this.status = status;
	}

	@Override
	protected void onLoginSuccess(Void result) {
		super.onLoginSuccess(result);
		// The new skey and session replace the lost ones; the lists of the first login are kept.
		ImManagerService.sSelfInfo = userInfo;
		service.reloginWithStatus(status);
	}

	@Override
	protected void onError(Throwable throwable) {
		super.onError(throwable);
		Logger.w(PadImManagerService.LOGTAG, "auto relogin failed: " + throwable);
	}

	/**
	 * Clears the service's reference however the task ends, so the next lost connection can try
	 * again.
	 */
	@Override
	protected void onFinish() {
		super.onFinish();
		// The slot is cleared only while it still holds this task, so a newer relogin started in
		// the meantime keeps its reference.
		if (service.autoReloginTask == this) {
			service.autoReloginTask = null;
		}
	}
}
