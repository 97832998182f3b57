/*
 * Background task run on application exit that calls unInitAVModule on the ICUDelegateImpl
 * singleton, with timestamped CalcLoginTime logs before and after the call.
 */
package com.tencent.android.pad;

import android.content.Context;
import android.util.Log;

import com.tencent.IcuApp.ICUDelegateImpl;
import com.tencent.android.pad.paranoid.utils.SystemUtils;
import com.tencent.qplus.task.BackgroundTask;

class UnInitAvTask extends BackgroundTask<Object, Object> {
	final DesktopApplication application;

	UnInitAvTask(DesktopApplication application, Context context) {
		super(context);
		this.application = application;
	}

	@Override
	protected Object doInBackground() throws Exception {
		Log.d("CalcLoginTime", "DesktopApplication exit(),begin  unInitAVModule() at " + System.currentTimeMillis());
		try {
			// The call is skipped when SystemUtils reports a disabled model; any exception is
			// logged and swallowed, so the end log and the null result still follow.
			if (!SystemUtils.isDisabledModel()) {
				ICUDelegateImpl.getInstance().unInitAVModule();
			}
		} catch (Exception e) {
			Log.d("CalcLoginTime", e.getMessage(), e);
		}
		Log.d("CalcLoginTime", "DesktopApplication exit(),end  unInitAVModule() at " + System.currentTimeMillis());
		return null;
	}
}
