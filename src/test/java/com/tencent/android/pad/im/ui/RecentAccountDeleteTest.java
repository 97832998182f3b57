/*
 * Logs two accounts in through fresh login screens in turn, each awaited by its service start, so
 * both become recent accounts with the second one last. A new screen must prefill the last one.
 * Deleting row 1 of its account popup must shrink the list to one and put the remaining account in
 * the field, and a later screen must prefill that account too.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;

import com.tencent.android.pad.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RecentAccountDeleteTest {

	/**
	 * Two accounts logged in one after the other; the last one, deleted from the login screen's account list,
	 * leaves the other in the field and in the list, and the next login screen shows that other one.
	 */
	@Test
	public void deletingTheLastUsedAccountFromTheListLeavesTheOtherOne() throws Exception {
		ImStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		for (String[] account : new String[][] {{"10001", "123456"}, {"10002", "654321"}}) {
			ImStandIn.login(Robolectric.buildActivity(RequestLoginActivity.class).setup().get(), account[0], account[1]);
			// Each login is awaited before the next one starts, which fixes the order of the
			// recent accounts: 10002 is the last used.
			ImStandIn.await(shadowOf(app)::getNextStartedService);
		}

		RequestLoginActivity screen = Robolectric.buildActivity(RequestLoginActivity.class).setup().get();
		assertEquals("10002", screen.usernameView.getText().toString());
		screen.findViewById(ResourceIds.ViewIds.choice_account_btn).performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		ListView accounts = shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(ResourceIds.ViewIds.account_list_view);
		assertEquals(2, accounts.getAdapter().getCount());
		// Row 1 holds 10002, as the asserts after the click show: the list drops to one and the
		// field changes to 10001.
		accounts.getAdapter().getView(1, null, accounts).findViewById(ResourceIds.ViewIds.account_item_delete).performClick();
		assertEquals(1, accounts.getAdapter().getCount());
		assertEquals("10001", screen.usernameView.getText().toString());

		RequestLoginActivity next = Robolectric.buildActivity(RequestLoginActivity.class).setup().get();
		// A screen built after the delete must still prefill 10001, so the delete is kept beyond
		// the screen it was made in.
		assertEquals("10001", next.usernameView.getText().toString());
	}
}
