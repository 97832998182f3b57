/*
 * Every PT step binds the injected UserInfo to the IPTLoginLib before running. Every path to a
 * working session ends in openSession. openSession runs channelLogin on a background task and
 * reports its retcode from a posted task: 0 becomes callOnEnd(null), and any other value becomes
 * callOnError(retcode, message). quickLogin and autoLogin adapt that callback to a
 * QQServiceListener, loginWithSession adapts it to a LoginListener, and login passes the caller's
 * callback straight through. channelLogin is static, so VcodeHelper reuses it for the phone
 * account.
 */
package com.tencent.android.pad.im.service;

import android.content.Context;
import android.util.Pair;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.tencent.android.pad.account.QQServiceListener;
import com.tencent.android.pad.account.UserInfo;
import com.tencent.android.pad.account.UserStatus.LoginState;
import com.tencent.android.pad.account.UserStatus.OnlineState;
import com.tencent.android.pad.im.utils.LoginUtils;
import com.tencent.android.pad.im.utils.VerifyDialogs.VerifyCodeCallback;
import com.tencent.android.pad.im.utils.login.LoginListener;
import com.tencent.android.pad.paranoid.IParanoidCallBack;
import com.tencent.qplus.http.HttpClient;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.TaskRunner;

import java.util.List;

import org.json.JSONObject;

/**
 * The web sign-in of the account (UserInfo): the PT steps through IPTLoginLib (check, picture
 * code, login, security check), then the channel login (login2), which opens the session that
 * QQService polls (psessionid, vfwebqq).
 */
@Singleton
public class LoginFacade {

	private static final String TAG = "LoginFacade";

	static final String CHANNEL_LOGIN = "http://poll.example/channel/login2";

	/**
	 * Also used by BaseInfoFacade as the message for a failed list read.
	 */
	static final String NETWORK_ERROR = "网络连接不稳定，建议您使用更稳定的网络连接。";

	@Inject
	IPTLoginLib ptLoginLib;

	@Inject
	UserInfo userInfo;

	public void checkVcodeImage(Context context, IParanoidCallBack callBack) {
		ptLoginLib.setUserInfo(userInfo);
		ptLoginLib.checkVcodeImage(context, callBack);
	}

	public void doPTLogin(String verifyCode, String verifySession, String isVerifyImage, IParanoidCallBack callBack) {
		ptLoginLib.setUserInfo(userInfo);
		ptLoginLib.doPTLogin(verifyCode, verifySession, isVerifyImage, callBack);
	}

	/**
	 * Shows the picture code. The entered code goes on to the PT login; when the screen that asked
	 * is the listener of the login (LoginActivity), a passed login goes on to the session.
	 * callBack ends when the code is entered, or errs with the PT login's code and message.
	 */
	public void showVcodeImage(final Context context, final IParanoidCallBack callBack, boolean prior) {
		ptLoginLib.setUserInfo(userInfo);
		ptLoginLib.showVcodeImage(context, new VerifyCodeCallback() {
			public void onCodeEntered(String verifyCode, Pair<String, String>[] cookies) {
				// callOnEnd fires as soon as a code is entered, before the PT login result is
				// known. After that, the caller's callBack hears only errors.
				callBack.callOnEnd(null);
				doPTLogin(verifyCode, cookieValue(cookies, "verifysession"), "1", new IParanoidCallBack() {
					@Override
					public void callOnEnd(Object[] result) {
						// Only a null result counts as a passed login. Only a context that is a
						// QQServiceListener goes on to open the session; for any other context,
						// nothing follows here.
						if (result == null && context instanceof QQServiceListener) {
							quickLogin((QQServiceListener) context);
						}
					}

					@Override
					public void callOnError(Object[] result) {
						callBack.callOnError(result);
					}
				});
			}

			public void onCancel() {
			}
		}, prior);
	}

	/**
	 * Returns the first matching cookie's value, ignoring the case of the name. Returns "" when
	 * cookies is null or nothing matches.
	 */
	static String cookieValue(Pair<String, String>[] cookies, String name) {
		if (cookies != null) {
			for (Pair<String, String> pair : cookies) {
				if (name.equalsIgnoreCase(pair.first)) {
					return pair.second;
				}
			}
		}
		return "";
	}

	/**
	 * After a passed PT login: opens the session; the listener hears onQQLogin, or loginFail.
	 */
	public void quickLogin(final QQServiceListener listener) {
		openSession(new IParanoidCallBack() {
			@Override
			public void callOnEnd(Object[] result) {
				listener.onQQLogin();
			}

			@Override
			public void callOnError(Object[] result) {
				// The casts rely on openSession's error array holding an Integer retcode followed
				// by a String message.
				listener.loginFail((Integer) result[0], (String) result[1]);
			}
		});
	}

	/**
	 * Opens the session with the keys the account holds (given by a login elsewhere: the contacts
	 * account, the widget).
	 */
	public void login(IParanoidCallBack callBack) {
		// The caller's callback is used directly: it ends with null, or errs with (retcode,
		// message).
		openSession(callBack);
	}

	/**
	 * Opens the session again after the channel lost it; the polling starts anew through
	 * onQQAutoLogin.
	 */
	public void autoLogin(final QQServiceListener listener) {
		openSession(new IParanoidCallBack() {
			@Override
			public void callOnEnd(Object[] result) {
				listener.onQQAutoLogin();
			}

			@Override
			public void callOnError(Object[] result) {
				listener.loginFail((Integer) result[0], (String) result[1]);
			}
		});
	}

	/**
	 * The account's session is left so that another account can sign in in its place (the contacts
	 * app opened a chat of its account while another one is signed in): the polling ends with the
	 * login state, and the callback ends on the UI thread.
	 */
	public void reloginWith(final IParanoidCallBack callBack) {
		// The state changes synchronously, before the callback is posted, so anything reading the
		// login state sees UNLOGIN before callOnEnd runs.
		userInfo.setLoginState(LoginState.UNLOGIN);
		TaskRunner.post(new Runnable() {
			public void run() {
				callBack.callOnEnd(null);
			}
		});
	}

	/**
	 * The PT login asked for the security check: the checks are shown, the answer is sent, and a
	 * passed check goes on to the session.
	 */
	public void loginWithSession(final Context context, PtLoginResult result, final LoginListener listener) {
		ptLoginLib.setUserInfo(userInfo);
		// doMibaoLogin is reached only from onMibaoEntered. A failure to get the list of checks
		// arrives as onError, passed on with code -1.
		ptLoginLib.doGetMibaoList(context, result, new LoginUtils.LoginListener() {
			public void onMibaoEntered(Context context, MibaoInfo mibaoInfo, List<Pair<String, String>> form) {
				ptLoginLib.doMibaoLogin(context, mibaoInfo, form, new IParanoidCallBack() {
					@Override
					public void callOnEnd(Object[] result) {
						// The channel session is opened only after the security check passes. A
						// failure there carries the channel's retcode.
						openSession(new IParanoidCallBack() {
							@Override
							public void callOnEnd(Object[] result) {
								listener.onLoginSucceed();
							}

							@Override
							public void callOnError(Object[] result) {
								listener.onLoginFailed((Integer) result[0], (String) result[1]);
							}
						});
					}

					@Override
					public void callOnError(Object[] result) {
						// The library's error detail is replaced by a fixed text with code -1.
						listener.onLoginFailed(-1, "密保验证失败");
					}
				}, false);
			}

			public void onError(String message) {
				listener.onLoginFailed(-1, message);
			}
		}, false);
	}

	/**
	 * channel/login2 in the background: the callback (on the UI thread) ends with the session
	 * open, or errs with (retcode, message).
	 */
	private void openSession(final IParanoidCallBack callBack) {
		TaskRunner.runInBackground(new Runnable() {
			public void run() {
				final int retcode = channelLogin(userInfo);
				TaskRunner.post(new Runnable() {
					public void run() {
						if (retcode == 0) {
							callBack.callOnEnd(null);
						} else {
							// For example, retcode -1 (no answer) gives NETWORK_ERROR, and retcode
							// 103 gives "登录失败(103)".
							callBack.callOnError(new Object[] { retcode, retcode < 0 ? NETWORK_ERROR : "登录失败(" + retcode + ")" });
						}
					}
				});
			}
		});
	}

	/**
	 * Opens the web channel's session for the account with the keys of its PT login; on success the
	 * account holds the session's psessionid and vfwebqq.
	 * 
	 * @return the channel's retcode, -1 when it did not answer
	 */
	public static int channelLogin(UserInfo user) {
		HttpClient http = new HttpClient(15000, 30000);
		http.addCookie("uin", user.getPtuin());
		http.addCookie("skey", user.getSkey());
		// The webqq key from the PT login goes out twice: as the ptwebqq cookie and inside r.
		http.addCookie("ptwebqq", user.getWebqqkey());
		http.addHeader("Referer", "http://web.example/proxy.html?v=20101025002");
		try {
			JSONObject r = new JSONObject();
			// HIDDEN signs in as hidden; every other online state signs in as online.
			r.put("status", user.getOnlineState() == OnlineState.HIDDEN ? "hidden" : "online");
			r.put("ptwebqq", user.getWebqqkey());
			r.put("clientid", user.getClientId());
			// psessionid is sent as JSON null rather than as a string.
			r.put("psessionid", JSONObject.NULL);
			http.addParam("r", r.toString());
			http.addParam("clientid", user.getClientId());
			// A failed POST returns -1, the same as an exception, so callers can treat any
			// negative code as no answer.
			if (!PTLoginLib.httpPost(http, CHANNEL_LOGIN)) {
				return -1;
			}
			JSONObject json = new JSONObject(http.getText());
			int retcode = json.getInt("retcode");
			if (retcode == 0) {
				JSONObject result = json.getJSONObject("result");
				user.setPsessionid(result.getString("psessionid"));
				user.setVfwebqq(result.getString("vfwebqq"));
			}
			// A nonzero code is returned as the server gave it, and psessionid and vfwebqq stay
			// unchanged.
			return retcode;
		} catch (Exception e) {
			Logger.e(TAG, "channel login", e);
			return -1;
		}
	}
}
