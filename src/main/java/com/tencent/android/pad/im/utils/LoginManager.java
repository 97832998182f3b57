/*
 * Holds no state or logic. Its one nested interface is the callback that receives the login mode,
 * the mibao info, the built form parameters, the PT login result and a retry flag.
 */
package com.tencent.android.pad.im.utils;

import android.util.Pair;

import com.tencent.android.pad.account.UserInfo.LoginMode;
import com.tencent.android.pad.im.service.MibaoInfo;
import com.tencent.android.pad.im.service.PtLoginResult;

import java.util.List;

/**
 * The steps of a sign-in that a login screen hears of.
 */
public class LoginManager {

	public interface LoginListener {
		/**
		 * The form of the security check is filled in (the answer encrypted where the check asks
		 * for it, JSEngine) and can be sent.
		 */
		void onParamsReady(LoginMode type, MibaoInfo mibaoInfo, List<Pair<String, String>> params,
				PtLoginResult result, boolean retry);
	}
}
