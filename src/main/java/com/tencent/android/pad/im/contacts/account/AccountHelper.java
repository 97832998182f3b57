/*
 * Static helpers over AccountManager and SharedPreferences for the single sync account. Keys are
 * stored as user data with a time stamp beside each, and the is...Valid methods accept a key only
 * while it is non-empty and less than a day old. The flags service, friendsLoaded and statusLoaded
 * are strings in the same user data, compared with "running" or "1", so unset values read as
 * false. The first account of the type is always the one used.
 */
package com.tencent.android.pad.im.contacts.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.util.Pair;

import com.tencent.android.pad.account.UserStatus.LoginState;
import com.tencent.android.pad.im.contacts.ContactsService;
import com.tencent.android.pad.im.contacts.data.ContactInfo;
import com.tencent.qplus.log.Logger;

/**
 * The contacts-sync account (type com.tencent.android.qqsync; one per device) and what is kept
 * with it: the keys of its last login (ptuin, skey, ptwebqq) and their time in the account's user
 * data, the sync choices ("sync1" buddies, "sync2" online states: 0 all/real time, 1 with phone
 * number/hourly, 2 none) in the preferences "qqsync", and the state of ContactsService.
 */
public class AccountHelper {

	private static final String TAG = "AccountHelper";

	public static final String ACCOUNT_TYPE = "com.tencent.android.qqsync";

	/** the state QQService goes back to after a chat opened from the contacts app */
	public static final LoginState DEFAULT_STATE = LoginState.UNLOGIN;

	/** how long ContactsService waits between checks of the session */
	public static Long syncInterval = 60000L;

	/** keys older than this are not sent again: the login is done anew */
	private static final long KEY_LIFETIME = 24 * 3600 * 1000L;

	private static final String PREFS = "qqsync";

	/**
	 * Takes the first account of the type, or null when there is none. Which one is first among
	 * several depends on the order AccountManager returns.
	 */
	public static Account getAccount(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
		return accounts.length > 0 ? accounts[0] : null;
	}

	public static boolean hasAccount(Context context) {
		return getAccount(context) != null;
	}

	/**
	 * @return ptuin and skey; both null when there is no account or no login yet
	 */
	public static Pair<String, String> getLoginKeys(Context context, Account account) {
		// A null account gives a pair of nulls instead of an exception, which makes
		// isLoginKeysValid false for it.
		if (account == null) {
			return new Pair<String, String>(null, null);
		}
		AccountManager manager = AccountManager.get(context);
		return new Pair<String, String>(manager.getUserData(account, "ptuin"), manager.getUserData(account, "skey"));
	}

	public static void setLoginKeys(Context context, Account account, Pair<String, String> keys) {
		AccountManager manager = AccountManager.get(context);
		manager.setUserData(account, "ptuin", keys.first);
		manager.setUserData(account, "skey", keys.second);
		// The time is written together with the keys, so saving keys restarts their one-day
		// window.
		manager.setUserData(account, "keytime", String.valueOf(System.currentTimeMillis()));
	}

	public static String getWebqqKey(Context context, Account account) {
		return account == null ? null : AccountManager.get(context).getUserData(account, "webqqkey");
	}

	public static void setWebqqKey(Context context, Account account, String webqqKey) {
		AccountManager manager = AccountManager.get(context);
		manager.setUserData(account, "webqqkey", webqqKey);
		manager.setUserData(account, "webqqkeytime", String.valueOf(System.currentTimeMillis()));
	}

	public static boolean isLoginKeysValid(Context context, Account account) {
		Pair<String, String> keys = getLoginKeys(context, account);
		// Only skey is checked for content; a missing ptuin still lets the keys count as valid.
		return keys.second != null && keys.second.length() > 0 && isFresh(context, account, "keytime");
	}

	public static boolean isWebqqKeyValid(Context context, Account account) {
		String key = getWebqqKey(context, account);
		return key != null && key.length() > 0 && isFresh(context, account, "webqqkeytime");
	}

	private static boolean isFresh(Context context, Account account, String timeKey) {
		String time = AccountManager.get(context).getUserData(account, timeKey);
		// The time is stored as text in milliseconds since the epoch, and keys are fresh while
		// less than 86,400,000 ms old. Example: saved at 1,000,000 and read at 86,000,000 gives a
		// gap of 85,000,000, so fresh; read at 87,400,000 it is not. No time stamp means not
		// fresh.
		return time != null && System.currentTimeMillis() - Long.parseLong(time) < KEY_LIFETIME;
	}

	/**
	 * The buddy named by uin as the sync wrote it into the contacts (a raw contact of the account
	 * with the uin as source id); null when it is not there.
	 */
	public static ContactInfo getContact(Context context, String uin) {
		Account account = getAccount(context);
		if (account == null) {
			return null;
		}
		// Selects the display name of the raw contact whose account type and name match the sync
		// account and whose source id is the uin. The values are bound as arguments, not joined
		// into the text.
		Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI,
				new String[] { RawContacts.DISPLAY_NAME_PRIMARY },
				RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.SOURCE_ID + "=?",
				new String[] { account.type, account.name, uin }, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first matching row is used; with no match the result is null.
			return cursor.moveToFirst() ? new ContactInfo(uin, cursor.getString(0)) : null;
		} finally {
			cursor.close();
		}
	}

	public static int getSyncSetting(Context context, String key) {
		// An unset choice reads as 3, which isSyncEnabled does not count as on.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 3);
	}

	private static void setSyncSetting(Context context, String key, int value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	/** which buddies are synced into the contacts */
	public static void setSyncFlag(Context context, int flag) {
		setSyncSetting(context, "sync1", flag);
	}

	/** how the buddies' online states are synced */
	public static void setStateSyncFlag(Context context, int flag) {
		setSyncSetting(context, "sync2", flag);
	}

	/**
	 * The online states are synced (in real time or hourly): ContactsService then keeps the account
	 * signed in.
	 */
	public static boolean isSyncEnabled(Context context) {
		int flag = getSyncSetting(context, "sync2");
		// Requires both an account and sync2 set to 0 or 1; a value of 2, or an unset value read
		// as 3, gives false.
		return hasAccount(context) && (flag == 0 || flag == 1);
	}

	/**
	 * A new account: its buddies are synced at once, and ContactsService starts when the online
	 * states are synced.
	 */
	public static void onAccountAdded(Context context) {
		Account account = getAccount(context);
		Bundle extras = new Bundle();
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		// SYNC_EXTRAS_MANUAL marks the request as started by the user, so the sync framework runs
		// it without waiting for its automatic schedule.
		ContentResolver.requestSync(account, ContactsContract.AUTHORITY, extras);
		// The service starts only when online states are synced; otherwise only the buddy sync
		// runs.
		if (isSyncEnabled(context)) {
			context.startService(new Intent(context, ContactsService.class));
		}
	}

	/**
	 * ContactsService has stopped on its own: what it had loaded for the session is gone.
	 */
	public static void onServiceStopped(Context context) {
		Logger.i(TAG, "contacts service stopped");
		Account account = getAccount(context);
		if (account != null) {
			// Writing null removes the values, so isFriendListLoaded and isStatusLoaded read false
			// until the flags are set again.
			AccountManager.get(context).setUserData(account, "friendsLoaded", null);
			AccountManager.get(context).setUserData(account, "statusLoaded", null);
		}
	}

	/**
	 * @param status "running" while ContactsService keeps the account signed in, null after
	 */
	public static void setServiceStatus(Context context, Account account, String status) {
		if (account != null) {
			// Does nothing when there is no account.
			AccountManager.get(context).setUserData(account, "service", status);
		}
	}

	/** ContactsService keeps the account signed in */
	public static boolean isAccountActive(Context context, Account account) {
		// Only the exact string running counts; null, or any other value, reads as false.
		return account != null && "running".equals(AccountManager.get(context).getUserData(account, "service"));
	}

	/** the sync has written the buddies into the contacts */
	public static boolean isFriendListLoaded(Context context, Account account) {
		return account != null && "1".equals(AccountManager.get(context).getUserData(account, "friendsLoaded"));
	}

	public static void setFriendListLoaded(Context context, Account account) {
		AccountManager.get(context).setUserData(account, "friendsLoaded", "1");
	}

	/** the buddies' online states have been read for this session */
	public static boolean isStatusLoaded(Context context, Account account) {
		return account != null && "1".equals(AccountManager.get(context).getUserData(account, "statusLoaded"));
	}

	public static void setStatusLoaded(Context context, Account account) {
		AccountManager.get(context).setUserData(account, "statusLoaded", "1");
	}
}
