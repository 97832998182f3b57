/*
 * Click handler for the mail button: it always passes 8 to add2u, then, when logged in, opens the
 * mail list URL in TTBrowserActivity with UTF-8 encoding.
 */
package com.tencent.android.pad.appbox;

import android.view.View;

import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.mail.MailListController;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.data.ImException;

class MailClickListener implements View.OnClickListener {
	final AppButtonCreater creator;

	MailClickListener(AppButtonCreater buttonCreator) {
		creator = buttonCreator;
	}

	@Override
	public void onClick(View view) {
		creator.add2u((short) 8);

		// mail only opens in the logged-in state
		if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
			// When not logged in, only isLoggedIn is called, its result and any ImException are
			// discarded, and no page opens.
			try {
				ImManagerImpExt.getInstance().isLoggedIn();
			} catch (ImException e) {
			}
		} else {
			TTBrowserActivity.launchWithExtras(creator, MailListController
					.getMailUrl(), "utf-8", "QQ 邮箱", false);
		}
	}
}
