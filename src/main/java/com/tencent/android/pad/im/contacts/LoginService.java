/*
 * Sits between ContactsService and LoginHelper and forwards each step with async true, so requests
 * run on a worker and callbacks come back through TaskRunner.post. The injected ContactsCache is
 * the account all steps work on. startLogin fills it from the device's sync account and then hands
 * over to the service.
 */
package com.tencent.android.pad.im.contacts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Pair;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.tencent.android.pad.im.contacts.account.AccountHelper;
import com.tencent.android.pad.im.service.MibaoInfo;
import com.tencent.android.pad.im.service.PtLoginResult;
import com.tencent.android.pad.im.utils.LoginUtils.LoginListener;
import com.tencent.android.pad.im.utils.VerifyDialogs.VerifyCodeCallback;
import com.tencent.android.pad.paranoid.IParanoidCallBack;

import java.util.List;

/**
 * The sign-in of the sync account for ContactsService: the steps of LoginHelper, made in the
 * background, for the account the service holds.
 */
@Singleton
public class LoginService {

	@Inject
	ContactsCache account;

	public void checkVcodeImage(Context context, IParanoidCallBack callBack) {
		// Passes the shared account, which makes it the one loginLib uses for every later step.
		LoginHelper.checkVcodeImage(context, callBack, account, true);
	}

	public void doPTLogin(String verifyCode, String verifySession, String verifyType, IParanoidCallBack callBack) {
		LoginHelper.doPTLogin(verifyCode, verifySession, verifyType, callBack, true);
	}

	public void showVcodeImage(Context context, VerifyCodeCallback callBack) {
		LoginHelper.showVcodeImage(context, callBack, true, true);
	}

	public void doGetMibaoList(Context context, PtLoginResult result, LoginListener listener) {
		// useNewConnection is fixed to true here, while doMibaoLogin lets the caller choose it.
		LoginHelper.doGetMibaoList(context, result, listener, true, true);
	}

	public void doMibaoLogin(Context context, MibaoInfo mibaoInfo, List<Pair<String, String>> answers,
			IParanoidCallBack callBack, boolean useNewConnection) {
		LoginHelper.doMibaoLogin(context, mibaoInfo, answers, callBack, useNewConnection, true);
	}

	/**
	 * Signs the device's sync account in with the password hash the account manager keeps; without
	 * such an account the service ends.
	 */
	public void startLogin(ContactsService service) {
		Account owner = AccountHelper.getAccount(service);
		if (owner == null) {
			// With no sync account on the device, the service is told to quit and the account is
			// left unfilled.
			service.quit();
			return;
		}
		// The account name serves as the uin. Uin and password hash are set before
		// loginWithVcodeImage, so the picture-code check that follows works on this account.
		account.setUin(owner.name);
		account.setPass_md5_3(AccountManager.get(service).getPassword(owner));
		service.loginWithVcodeImage();
	}
}
