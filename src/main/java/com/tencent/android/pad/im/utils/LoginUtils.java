/*
 * Opens the mibao dialog for a pending PT login and turns the dialog's callbacks into
 * LoginListener calls. A verified answer becomes a two-pair form of type and code. Cancel and
 * timeout both become onError. Resend opens the page again with the same arguments.
 * MibaoPageCallback keeps every argument of openPage, so each dialog opened again reports to the
 * same listener and context.
 */
package com.tencent.android.pad.im.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Pair;

import com.tencent.android.pad.im.service.MibaoInfo;
import com.tencent.android.pad.im.service.PtLoginResult;
import com.tencent.qplus.conn.LoginUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The security-check (mibao) page of the web sign-in. It is the mibao dialog of VerifyDialogs
 * filled from the mibao site's list; the answer goes to the LoginListener, which sends it on with
 * IPTLoginLib.doMibaoLogin.
 */
public class LoginUtils {

	public interface LoginListener {
		/**
		 * The user answered the check: form holds what the mibao site takes, the check type and
		 * the code.
		 */
		void onMibaoEntered(Context context, MibaoInfo mibaoInfo, List<Pair<String, String>> form);

		void onError(String message);
	}

	/**
	 * Shows the checks of mibaoInfo; taskInfo is the PT login that asked for them.
	 */
	public static AlertDialog openPage(Context context, MibaoInfo mibaoInfo, PtLoginResult taskInfo,
			LoginListener listener, boolean isSystemType) {
		// Only pwInfo is set on the new LoginUser. mibaoInfo.mibaoData must be non-null, or this
		// line throws NullPointerException.
		LoginUser user = new LoginUser();
		user.pwInfo = mibaoInfo.mibaoData.getProtectInfo();
		return VerifyDialogs.showMibaoDialog(context, user, 0,
				new MibaoPageCallback(context, mibaoInfo, taskInfo, listener, isSystemType), isSystemType);
	}

	/**
	 * Static nested class: all the state it needs is the five fields copied from openPage.
	 */
	static class MibaoPageCallback implements VerifyDialogs.MibaoCallback {
		private final Context context;
		private final MibaoInfo mibaoInfo;
		private final PtLoginResult taskInfo;
		private final LoginListener listener;
		private final boolean isSystemType;

		MibaoPageCallback(Context context, MibaoInfo mibaoInfo, PtLoginResult taskInfo, LoginListener listener,
				boolean isSystemType) {
			this.context = context;
			this.mibaoInfo = mibaoInfo;
			this.taskInfo = taskInfo;
			this.listener = listener;
			this.isSystemType = isSystemType;
		}

		@Override
		public void onVerified(int validationType, String value) {
			// Example: validationType 2 with value "123456" gives the form [("type","2"),
			// ("code","123456")], in that order.
			List<Pair<String, String>> form = new ArrayList<Pair<String, String>>();
			form.add(new Pair<String, String>("type", String.valueOf(validationType)));
			form.add(new Pair<String, String>("code", value));
			listener.onMibaoEntered(context, mibaoInfo, form);
		}

		@Override
		public void onCancel() {
			// Cancel is reported through onError with a fixed text, so only the message tells it
			// apart from a timeout.
			listener.onError("密保验证已取消");
		}

		@Override
		public void onPrepare() {
		}

		/**
		 * 重新验证: the page is shown again.
		 */
		@Override
		public void onResend() {
			// Each resend builds a new dialog and callback; the dialog that openPage returns is
			// not kept here.
			openPage(context, mibaoInfo, taskInfo, listener, isSystemType);
		}

		@Override
		public void onTimeout(String tip) {
			// The dialog's timeout tip is passed on unchanged as the error message.
			listener.onError(tip);
		}
	}
}
