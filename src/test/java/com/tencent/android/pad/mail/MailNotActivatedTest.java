/*
 * Logs account 10005 in from the desktop through MailWidgetTest's helper and expects the mail
 * widget to show its not-registered view instead of a list; tapping that view must open the in-app
 * browser on MailListController.MAIL_URL.
 */
package com.tencent.android.pad.mail;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.tencent.android.pad.R;
import com.tencent.android.pad.appselector.QMailWidget;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.tt.TTBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An account without a mailbox; a class of its own apart from MailWidgetTest, since the IM client logs in once per JVM. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MailNotActivatedTest {

	@Test
	public void anAccountWithoutAMailboxIsOfferedToOpenOne() throws Exception {
		QMailWidget widget = MailWidgetTest.loggedInWidget("10005", "pass5");
		// The view appears only after the mail state has loaded, so await polls until findViewById
		// returns it, then clicks it.
		ImStandIn.<View>await(() -> widget.findViewById(R.id.mail_unregistered)).performClick();
		assertEquals(MailListController.MAIL_URL, ImStandIn.nextStarted(TTBrowserActivity.class).getStringExtra(TTBrowserActivity.EXTRA_URL));
	}
}
