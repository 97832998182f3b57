/*
 * Passes 9 to add2u on every click; when logged in, it opens a fixed page without the URL bar,
 * with the user's uin appended as the qzuin parameter.
 */
package com.tencent.android.pad.appbox;

import android.view.View;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.data.ImException;

class QzoneClickListener implements View.OnClickListener {
	final AppButtonCreater creator;

	QzoneClickListener(AppButtonCreater buttonCreator) {
		creator = buttonCreator;
	}

	@Override
	public void onClick(View view) {
		creator.add2u((short) 9);
		if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
			// When not logged in, it calls isLoggedIn and discards its result and any ImException,
			// so nothing opens.
			try {
				ImManagerImpExt.getInstance().isLoggedIn();
			} catch (ImException e) {
			}
		} else {
			// ImManager.getMyInfo() is read only on this logged-in path.
			TTBrowserActivity
					.launchWithoutUrlBar(
							creator,
							"http://z.qq.com/index.jsp?srctype=43&g_f=14133&qzuin="
									+ ImManager.getMyInfo().getUin()
									+ "&qzpath=/main", "QQ 空间");
		}

	}
}
