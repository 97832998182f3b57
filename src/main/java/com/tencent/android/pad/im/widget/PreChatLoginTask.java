/*
 * Hands the prepared user's uin, password and converted status to LoginTask with passwordIsMd5
 * false. It then replaces the task's loginUser with that same prepared user.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;

import com.tencent.android.pad.im.utils.LoginTask;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.conn.LoginUser;

/**
 * The login started from the message widget: a full login (lists, profile and face are loaded)
 * sent with the login user PreChatActivity prepared from the widget's saved account, its step,
 * password type, skey and status, instead of the one LoginTask builds from a plain password.
 */
class PreChatLoginTask extends LoginTask {

	PreChatLoginTask(Context context, LoginUser user, LoginListener listener) {
		super(context, user.userUin, user.password, LoginFacade.toStatusCode(user.status), false, listener);
		// Set after super returns, so it overrides any user the parent constructor built.
		this.loginUser = user;
	}
}
