/*
 * Wraps each step of the contacts sign-in as a request and result pair and passes both to run. run
 * either calls the two in place or does the request on a worker and posts the result. Every step
 * goes through the one shared loginLib, and checkVcodeImage is the only method that sets the
 * account the later steps use. Each step hands its value from request to result through a
 * one-element array, because the anonymous Runnables can only capture final locals.
 */
package com.tencent.android.pad.im.contacts;

import android.content.Context;
import android.util.Pair;

import com.tencent.android.pad.account.UserInfo;
import com.tencent.android.pad.im.service.MibaoInfo;
import com.tencent.android.pad.im.service.PtCheckResult;
import com.tencent.android.pad.im.service.PtLoginResult;
import com.tencent.android.pad.im.utils.LoginUtils.LoginListener;
import com.tencent.android.pad.im.utils.VerifyDialogs.VerifyCodeCallback;
import com.tencent.android.pad.paranoid.IParanoidCallBack;
import com.tencent.qplus.task.TaskRunner;

import java.util.List;

/**
 * Runs the steps of the contacts sign-in (PTLoginLib_QQContacts) as tasks: with async the request
 * is made on a worker thread and the result handed on on the UI thread; without it (from a
 * thread of its own, AutoLoginThread) both happen at once.
 */
public class LoginHelper {

	/**
	 * One instance serves all callers and threads, so whichever account it was last given applies
	 * to every later step.
	 */
	private static final PTLoginLib_QQContacts loginLib = new PTLoginLib_QQContacts();

	/**
	 * The result always runs after the request has finished. In async mode it is handed to
	 * TaskRunner.post from the worker only once the request returns, so it reads the array slot
	 * the request wrote.
	 */
	private static void run(boolean async, final Runnable request, final Runnable result) {
		if (!async) {
			request.run();
			result.run();
			return;
		}
		TaskRunner.runInBackground(new Runnable() {
			public void run() {
				request.run();
				TaskRunner.post(result);
			}
		});
	}

	/**
	 * Whether the account needs a picture code; the account is the one the next steps sign in.
	 */
	public static void checkVcodeImage(final Context context, final IParanoidCallBack callBack, final UserInfo userInfo,
			boolean async) {
		// The account is set on the calling thread before run is called, so in async mode it is
		// already in place when the worker starts.
		loginLib.setUserInfo(userInfo);
		final PtCheckResult[] result = new PtCheckResult[1];
		run(async, new Runnable() {
			public void run() {
				result[0] = loginLib.PtImgCheckTask_doInBackground(context, userInfo.getUin());
			}
		}, new Runnable() {
			public void run() {
				loginLib.PtImgCheckTask_onPostExecute(result[0], callBack);
			}
		});
	}

	public static void doPTLogin(final String verifyCode, final String verifySession, final String verifyType,
			final IParanoidCallBack callBack, boolean async) {
		final PtLoginResult[] result = new PtLoginResult[1];
		run(async, new Runnable() {
			public void run() {
				result[0] = loginLib.PTLoginTask_doInBackground(verifyCode, verifySession, verifyType);
			}
		}, new Runnable() {
			public void run() {
				loginLib.PTLoginTask_onPostExecute(result[0], callBack);
			}
		});
	}

	public static void showVcodeImage(Context context, VerifyCodeCallback callBack, boolean prior, boolean async) {
		loginLib.showVcodeImage(context, callBack, prior);
	}

	public static void doGetMibaoList(final Context context, final PtLoginResult loginResult, final LoginListener listener,
			final boolean useNewConnection, boolean async) {
		final MibaoInfo[] result = new MibaoInfo[1];
		run(async, new Runnable() {
			public void run() {
				// loginResult is read inside the request, so in async mode a null one fails on the
				// worker thread rather than in the caller.
				result[0] = loginLib.GetMibaoListTask_doInBackground(context, loginResult.referer, loginResult.cookies,
						loginResult.url);
			}
		}, new Runnable() {
			public void run() {
				loginLib.GetMibaoListTask_onPostExecute(context, loginResult, result[0], listener, useNewConnection);
			}
		});
	}

	public static void doMibaoLogin(final Context context, final MibaoInfo mibaoInfo,
			final List<Pair<String, String>> answers, final IParanoidCallBack callBack, final boolean useNewConnection,
			boolean async) {
		final MibaoInfo[] result = new MibaoInfo[1];
		run(async, new Runnable() {
			public void run() {
				result[0] = loginLib.MibaoLoginTask_doInBackground(context, mibaoInfo, useNewConnection, answers);
			}
		}, new Runnable() {
			public void run() {
				loginLib.MibaoLoginTask_onPostExecute(result[0], callBack);
			}
		});
	}
}
