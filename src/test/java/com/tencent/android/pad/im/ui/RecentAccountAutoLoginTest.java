/*
 * Logs in once through the login screen with status item 1 and auto login checked, then checks
 * that the server holds status 30 for the account. ImStandIn is restarted before a second login
 * screen is built. That screen must list the account as its only recent one and, with no input,
 * start the login service with EXTRA_LOGIN_STATUS 101, after which the server again reports 30.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RecentAccountAutoLoginTest {

	/**
	 * A login with auto login and the status "离开" chosen: the server sees that status; the next login screen
	 * lists the account among the recent ones and logs it in by itself with the saved password and status.
	 */
	@Test
	public void chosenStatusReachesTheServerAndTheNextScreenListsTheAccountAndLogsInByItself() throws Exception {
		ImStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		RequestLoginActivity first = Robolectric.buildActivity(RequestLoginActivity.class).setup().get();
		// typing an account loads its saved options, so the status and auto login are chosen after it
		first.usernameView.setText("10001");
		first.passwordView.setText("123456");
		first.findViewById(ResourceIds.ViewIds.e_status).performClick();
		// Item 1 of the latest alert dialog is the choice that the later asserts expect as 30 at
		// the server and 101 in the service intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		first.autoLoginBox.setChecked(true);
		first.findViewById(ResourceIds.ViewIds.btn_login).performClick();
		// The login counts as done once a service start is recorded; that intent is consumed here,
		// so the second await sees only the new one.
		ImStandIn.await(shadowOf(app)::getNextStartedService);
		assertEquals(30, ImStandIn.server().status(10001));
		// The restart of ImStandIn separates the two screens; the server check at the end follows
		// the automatic login only.
		ImStandIn.stop();
		ImStandIn.start();

		RequestLoginActivity next = Robolectric.buildActivity(RequestLoginActivity.class).setup().get();
		next.findViewById(ResourceIds.ViewIds.choice_account_btn).performClick();
		// Idling the main looper for 200 ms lets the account popup show before it is read as the
		// app's latest popup window.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		ListView accounts = shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(ResourceIds.ViewIds.account_list_view);
		assertEquals(1, accounts.getAdapter().getCount());
		assertEquals("10001", ((TextView) accounts.getAdapter().getView(0, null, accounts).findViewById(ResourceIds.ViewIds.account_item_uin))
				.getText().toString());
		// Nothing is clicked on this screen: the service start comes from the automatic login
		// alone.
		Intent started = ImStandIn.await(shadowOf(app)::getNextStartedService);
		assertEquals(101, started.getIntExtra(RequestLoginActivity.EXTRA_LOGIN_STATUS, 0));
		assertEquals(30, ImStandIn.server().status(10001));
	}
}
