/*
 * Fills the desktop navigation bar with buttons that each carry their own click listener, plus one
 * toggle button, and gives those listeners launchActivity, which starts a given activity class
 * through DialogUtils.
 */
package com.tencent.android.pad.appbox;

import android.content.Intent;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.paranoid.desktop.NavigationBar;
import com.tencent.android.pad.paranoid.utils.DialogUtils;

public class AppButtonCreater extends DesktopWidgetActivity {
	private static final String WEIBO_URL = "http://weibo.example";
	private static final String QZONE_URL = "http://portal.example/index.jsp";

	/**
	 * @see com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity#attachNavigationBar(com.tencent.android.pad.paranoid.desktop.NavigationBar)
	 */
	@Override
	public void attachNavigationBar(NavigationBar navigationBar) {
		// Every call except the "more" button inserts at position 0, so changing the order of
		// these calls changes where each button appears.
		navigationBar.addButtonResAt(0, R.drawable.s0_bar_wblog,
				new WeiboClickListener(this));
		navigationBar.addButtonResAt(0, R.drawable.s0_bar_qzone,
				new QzoneClickListener(this));
		navigationBar.addButtonResAt(0, R.drawable.s0_bar_mail, new MailClickListener(this));
		navigationBar.addButtonResAt(0, R.drawable.s0_bar_news, new NewsClickListener(this));
		navigationBar.addButtonRes(R.drawable.s0_bar_more,
				new MarketClickListener(this));
		navigationBar.addToggleButton(0, R.drawable.s0_bar_cut_off,
				R.drawable.s0_bar_cut_off_land);
		navigationBar.addButtonResAt(0, R.drawable.s0_bar_set, new ShowMenuClickListener(this));
	}

	/**
	 * Builds an explicit intent for the class c and hands it to DialogUtils.startActivityNewTask
	 * instead of calling startActivity directly.
	 */
	void launchActivity(Class c) {
		Intent intent = new Intent(this, c);
		DialogUtils.startActivityNewTask(this, intent);
	}
}
