/*
 * Handles the result of the quick login for PreContactsActivity. The end result is read as {
 * ptuin, skey, ptwebqq }: the first two are saved as login keys and the third as the webqq key,
 * and then the screen goes on. Any error shows a short toast and finishes the activity.
 */
package com.tencent.android.pad.im.contacts;

import android.accounts.Account;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.widget.Toast;

import com.tencent.android.pad.im.contacts.account.AccountHelper;
import com.tencent.android.pad.paranoid.IParanoidCallBack;

/**
 * The sync account has signed in again: its new keys are kept and the chat's login goes on; a
 * failed login closes the entry.
 */
class QuickLoginCallback extends IParanoidCallBack {

	private final PreContactsActivity activity;

	/** the device's phone service, whose id the login was made with */
	QuickLoginCallback(PreContactsActivity activity, TelephonyManager telephonyManager) {
		this.activity = activity;
	}

	@Override
	public void callOnEnd(Object[] keys) {
		Account account = AccountHelper.getAccount(activity);
		// Each setter also stores the current time, which restarts the one-day freshness window
		// that AccountHelper checks.
		AccountHelper.setLoginKeys(activity, account, new Pair<String, String>((String) keys[0], (String) keys[1]));
		AccountHelper.setWebqqKey(activity, account, (String) keys[2]);
		activity.markBuddyInfoOver();
		activity.registerCallback();
	}

	@Override
	public void callOnError(Object[] error) {
		Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
