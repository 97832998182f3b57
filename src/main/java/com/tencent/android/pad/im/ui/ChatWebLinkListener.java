/*
 * Records a use with the device adapter, then opens a fixed web address in TTBrowserActivity with
 * the current session's uin appended, unencoded, as the qzuin parameter.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.tt.TTBrowserActivity;

class ChatWebLinkListener implements View.OnClickListener {
	final ChatFrameActivity	activity;

	ChatWebLinkListener(ChatFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deviceAdapter.recordUse((short) 171);
		StringBuilder sb = new StringBuilder();
		sb.append("http://z.qq.com/index.jsp?srctype=43&g_f=14133");
		sb.append("&qzuin=");
		sb.append(activity.currentSession.uin);
		sb.append("&qzpath=/main");
		TTBrowserActivity.launchUrl(activity, sb.toString());
	}
}
