/*
 * Passes 10 to add2u on every click, then opens a fixed URL in TTBrowserActivity without the URL
 * bar, but only when the login state is LOGIN.
 */
package com.tencent.android.pad.appbox;

import android.view.View;

import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.data.ImException;

class WeiboClickListener implements View.OnClickListener {
	final AppButtonCreater creator;

	WeiboClickListener(AppButtonCreater buttonCreator) {
		creator = buttonCreator;
	}

	@Override
	public void onClick(View view) {
		creator.add2u((short) 10);
		if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
			// Otherwise isLoggedIn is called, and its result and any ImException are discarded.
			try {
				ImManagerImpExt.getInstance().isLoggedIn();
			} catch (ImException e) {
			}
		} else {
			TTBrowserActivity.launchWithoutUrlBar(creator, "http://t.qq.com",
					"腾讯微博");
		}

	}
}
