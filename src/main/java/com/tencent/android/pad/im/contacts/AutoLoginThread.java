/*
 * Runs the two LoginHelper steps in order on this thread: checkVcodeImage first, then doPTLogin
 * with the check's results, but only when the check's first result is 0. The nested callbacks
 * write into outcome, index 0 for success and index 1 for an error. Once checkVcodeImage has
 * returned, a Runnable posted to the main looper passes outcome[0] to callOnEnd if it is set, or
 * outcome[1] to callOnError.
 */
package com.tencent.android.pad.im.contacts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.android.pad.account.UserInfo;
import com.tencent.android.pad.account.UserStatus.OnlineState;
import com.tencent.android.pad.paranoid.IParanoidCallBack;

/**
 * Signs an account in on a thread of its own, with the password hash it holds and no screen: the
 * check and the PT login. A login that asks for a picture code or the security check cannot go on
 * without the user and fails. The callback, on the UI thread, ends with { ptuin, skey, ptwebqq }
 * or errs with (code, message).
 */
public class AutoLoginThread extends Thread {

	private final Context context;

	private final UserInfo userInfo;

	/** signs in hidden, so that the sign-in does not show the user online */
	private final boolean hidden;

	private final IParanoidCallBack callBack;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public AutoLoginThread(Context context, UserInfo userInfo, boolean hidden, IParanoidCallBack callBack) {
		super("ContactsAutoLogin");
		this.context = context;
		this.userInfo = userInfo;
		this.hidden = hidden;
		this.callBack = callBack;
	}

	@Override
	public void run() {
		if (hidden) {
			// Set before checkVcodeImage, which is given this same userInfo.
			userInfo.setOnlineState(OnlineState.HIDDEN);
		}
		final Object[][] outcome = new Object[2][];
		LoginHelper.checkVcodeImage(context, new IParanoidCallBack() {
			@Override
			public void callOnEnd(Object[] check) {
				if ((Integer) check[0] != 0) {
					outcome[1] = new Object[] { 1, "需要输入验证码" };
					return;
				}
				LoginHelper.doPTLogin(check[2].toString(), check[1].toString(), "0", new IParanoidCallBack() {
					@Override
					public void callOnEnd(Object[] login) {
						// A null result from doPTLogin counts as success, and the three values are
						// then read from userInfo.
						if (login == null) {
							outcome[0] = new Object[] { userInfo.getPtuin(), userInfo.getSkey(), userInfo.getWebqqkey() };
						} else {
							outcome[1] = new Object[] { 2, "需要密保验证" };
						}
					}

					@Override
					public void callOnError(Object[] error) {
						outcome[1] = error;
					}
				}, false);
			}

			@Override
			public void callOnError(Object[] error) {
				outcome[1] = error;
			}
		}, userInfo, false);
		handler.post(new Runnable() {
			public void run() {
				if (outcome[0] != null) {
					callBack.callOnEnd(outcome[0]);
				} else {
					callBack.callOnError(outcome[1]);
				}
			}
		});
	}
}
