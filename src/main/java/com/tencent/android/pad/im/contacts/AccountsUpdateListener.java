/*
 * Looks through the device's accounts for one of AccountHelper.ACCOUNT_TYPE. Finding one returns
 * at once, and the session is checked only when the service is signed in. quit runs only when no
 * account matches, which includes an empty list.
 */
package com.tencent.android.pad.im.contacts;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;

import com.tencent.android.pad.account.UserStatus.LoginState;
import com.tencent.android.pad.im.contacts.account.AccountHelper;

/**
 * The device's accounts changed: without the sync account ContactsService ends; with it, a signed
 * in service checks its session.
 */
class AccountsUpdateListener implements OnAccountsUpdateListener {

	private final ContactsService service;

	AccountsUpdateListener(ContactsService service) {
		this.service = service;
	}

	public void onAccountsUpdated(Account[] accounts) {
		for (Account account : accounts) {
			if (AccountHelper.ACCOUNT_TYPE.equals(account.type)) {
				if (service.account.getLoginState() == LoginState.LOGIN) {
					service.checkSession();
				}
				return;
			}
		}
		service.quit();
	}
}
