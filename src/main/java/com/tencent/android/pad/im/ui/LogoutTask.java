/*
 * Logs the user out in the background, then closes the logout screen. The worker clears the
 * widget's login flags and calls the IM logout. It then blocks until the application's unload
 * task, if any, has produced its result, logging timings throughout. onFinish dismisses the
 * progress dialog, may turn off auto-login for the logged-out uin, and finishes the activity,
 * exiting the app when asked.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.util.Log;

import com.tencent.android.pad.ui.LoginSettings;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.log.Logger;

class LogoutTask extends BackgroundTask {
	final LogoutActivity activity;

	LogoutTask(LogoutActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected Object doInBackground() throws Exception {
		return logoutInBackground();
	}

	protected Void logoutInBackground() throws Exception {
		// Cleared first so the widget no longer reports a pending or completed login while logout
		// runs.
		QQWidget.loginPending = false;
		QQWidget.loginCompleted = false;
		long time = System.currentTimeMillis();
		Logger.debug("CalcLoginTime", "begin ImManagerImpExt.logout() at " + time);
		ImManagerImpExt.getInstance().logout(true);
		Logger.debug("CalcLoginTime", "end ImManagerImpExt.logout() at " + System.currentTimeMillis());

		Logger.debug("CalcLoginTime", "begin unloadICUTask.get() at " + System.currentTimeMillis());
		BackgroundTask<Object, Object> unloadICUTask = BaseDesktopApplication.instance.getUnloadIcuTask();
		if (unloadICUTask != null)
			unloadICUTask.getResult();
		Logger.debug("CalcLoginTime", "end unloadICUTask.get() at " + System.currentTimeMillis());
		Logger.debug("CalcLoginTime", "logoutTask.doInBackground() costs " + (System.currentTimeMillis() - time));
		return null;
	}

	@Override
	protected void onFinish() {
		Log.d("CalcLoginTime", "begin logoutTask.finished() at " + System.currentTimeMillis());
		super.onFinish();
		if (this.activity.progressDialog.isShowing()) {
			this.activity.progressDialog.dismiss();
		}

		// Auto-login is disabled only in the saved settings of the uin that logged out.
		if (!this.activity.needAutoNextTime) {
			LoginSettings loginSettings = new LoginSettings();
			loginSettings.loadFromPreferences(this.activity, this.activity.logoutUin);
			loginSettings.setAutoLogin(false);
			loginSettings.saveToPreferences(this.activity);
		}

		this.activity.finish();
		if (this.activity.quitApp) {
			DesktopActivity.exitApp(this.activity);
		}
		Log.d("CalcLoginTime", "end logoutTask.finished() at " + System.currentTimeMillis());
	}
}
