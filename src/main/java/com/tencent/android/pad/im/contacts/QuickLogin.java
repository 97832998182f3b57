/*
 * Builds a fresh ContactsCache from the device's sync account, using the account name as uin and
 * the stored password as hash, and starts an AutoLoginThread with it. The thread reports to the
 * given callback. With no sync account, the callback's error is called at once with code -1 and no
 * thread is started.
 */
package com.tencent.android.pad.im.contacts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Pair;

import com.tencent.android.pad.im.contacts.account.AccountHelper;
import com.tencent.android.pad.im.contacts.login.LoginOptions;
import com.tencent.android.pad.paranoid.IParanoidCallBack;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.log.Logger;

/**
 * Signs the sync account in again without the user, when the keys its last login left are no
 * longer good: with the password hash the account holds (AutoLoginThread). The callback ends with
 * the new { ptuin, skey, ptwebqq }.
 */
public class QuickLogin {

	private static final String TAG = "QuickLogin";

	/**
	 * @param deviceId the device the login is made from (logged)
	 * @param oldKeys the keys of the last login (ptuin, skey)
	 */
	public static void login(IParanoidCallBack callBack, String deviceId, LoginOptions options,
			Pair<String, String> oldKeys) {
		// Uses the application instance instead of a context passed in, so callers need not supply
		// one.
		Context context = BaseDesktopApplication.instance;
		Account account = AccountHelper.getAccount(context);
		if (account == null) {
			callBack.callOnError(new Object[] { -1, "没有QQ帐户" });
			return;
		}
		// oldKeys is read only here, for its first value in the log line.
		Logger.i(TAG, "quick login of " + account.name + " from " + deviceId + ", last ptuin " + oldKeys.first);
		// A new instance rather than the injected singleton, so this login leaves alone the
		// account that ContactsService holds.
		ContactsCache info = new ContactsCache();
		info.setUin(account.name);
		info.setPass_md5_3(AccountManager.get(context).getPassword(account));
		new AutoLoginThread(context, info, options.hidden, callBack).start();
	}
}
