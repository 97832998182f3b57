/*
 * Each PT step first binds LoginManager to the IPTLoginLib, so the library acts on the phone
 * account. handleLoginResult and autoLogin share openSession. openSession runs
 * LoginFacade.channelLogin in the background and reports to the ServiceCallback from a posted
 * task. A nonzero retcode goes to onLoginError. Success gives onQQLogin on a first login, or
 * startPolling when the session is reopened. release only resets the account's login state and
 * session id.
 */
package com.tencent.android.pad.im.qphone;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.tencent.android.pad.account.UserStatus.LoginState;
import com.tencent.android.pad.im.service.IPTLoginLib;
import com.tencent.android.pad.im.service.LoginFacade;
import com.tencent.android.pad.paranoid.IParanoidCallBack;
import com.tencent.qplus.task.TaskRunner;

/**
 * The web sign-in of the phone service's account (LoginManager): the PT steps through IPTLoginLib,
 * then the channel login that opens the session the service polls.
 */
@Singleton
public class VcodeHelper {

	@Inject
	IPTLoginLib ptLoginLib;

	@Inject
	LoginManager loginManager;

	public void checkVcodeImage(Context context, IParanoidCallBack callBack) {
		ptLoginLib.setUserInfo(loginManager);
		ptLoginLib.checkVcodeImage(context, callBack);
	}

	public void doPTLogin(String verifyCode, String verifySession, String verifyType, IParanoidCallBack callBack) {
		ptLoginLib.setUserInfo(loginManager);
		ptLoginLib.doPTLogin(verifyCode, verifySession, verifyType, callBack);
	}

	/** the picture code, shown by the login screen in its dialog form */
	public void showVcodeImage(QPhoneLoginActivity activity, VcodeCallback callBack) {
		ptLoginLib.setUserInfo(loginManager);
		ptLoginLib.showVcodeImage(activity, callBack, false);
	}

	/** the PT login passed: the session is opened, then the service hears onQQLogin */
	public void handleLoginResult(final ServiceCallback callback) {
		openSession(callback, false);
	}

	/** the channel lost the session: it is opened again and the polling starts anew */
	public void autoLogin(ServiceCallback callback) {
		openSession(callback, true);
	}

	private void openSession(final ServiceCallback callback, final boolean again) {
		TaskRunner.runInBackground(new Runnable() {
			public void run() {
				final int retcode = LoginFacade.channelLogin(loginManager);
				TaskRunner.post(new Runnable() {
					public void run() {
						if (retcode != 0) {
							// A negative retcode gives the network message; channelLogin returns
							// -1 when the channel did not answer or the call threw. Any other
							// nonzero code, for example 103, gives "登录失败(103)".
							callback.onLoginError(retcode, retcode < 0 ? "网络连接不稳定，建议您使用更稳定的网络连接。" : "登录失败(" + retcode + ")");
						} else if (again) {
							callback.startPolling();
						} else {
							callback.onQQLogin();
						}
					}
				});
			}
		});
	}

	/** the service ends: its session is given up */
	public void release(Context context) {
		loginManager.setLoginState(LoginState.UNLOGIN);
		// With psessionid cleared, requests made with this account carry an empty session until
		// channelLogin sets a new one.
		loginManager.setPsessionid("");
	}
}
