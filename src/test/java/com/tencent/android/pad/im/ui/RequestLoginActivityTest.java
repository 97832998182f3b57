/*
 * Checks that the desktop's buddy widget switches from child 1 to child 0 after
 * ImStandIn.loginFromDesktop. It also checks the shared state the login leaves:
 * BaseDesktopApplication.loginState, an IM status of at least 100, the own uin, and a buddy's show
 * name from the friends list. A login screen built while logged in must finish during create and
 * leave the service reference and the status in place.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ViewSwitcher;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;
import com.tencent.qplus.service.ImManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RequestLoginActivityTest {

	/**
	 * The buddy widget's login button -> login screen -> LoginTask against the stand-in -> PadImManagerService
	 * started from the app's intent and bound by the desktop's client; the login screen opened again while logged in
	 * closes and leaves the account logged in.
	 */
	@Test
	public void logsInFromTheDesktopAndTheClientBindsTheService() throws Exception {
		ImStandIn.start();
		DesktopActivity desktop = DesktopHost.start();
		ViewSwitcher contacts = ((QQWidget) desktop.findWidgetByClass(QQWidget.class.getName())).findViewById(ResourceIds.ViewIds.contact_vs);
		// Index 1 of the same ViewSwitcher that is read again after the login, where it must show
		// index 0.
		assertEquals("logged-out view", 1, contacts.getDisplayedChild());

		ImStandIn.loginFromDesktop(desktop, "10001", "123456");

		ImManagerImpExt im = ImManagerImpExt.getInstance();
		assertEquals(BaseDesktopApplication.LoginState.LOGIN, BaseDesktopApplication.loginState);
		assertTrue(im.getImStatus() >= 100);
		assertEquals("10001", im.getMyInfo().getUin());
		assertEquals("小李", ImManager.getFriendsBo().getBuddyList().findBuddyInfo("10002").getShowName());
		assertEquals("logged-in view", 0, contacts.getDisplayedChild());

		// Only create() runs, so isFinishing is checked right after onCreate returns, with no
		// start or resume.
		RequestLoginActivity again = Robolectric.buildActivity(RequestLoginActivity.class).create().get();
		assertTrue("the login screen closes at once", again.isFinishing());
		assertTrue("and leaves the account logged in", ImManagerService.sServiceRef != null && im.getImStatus() >= 100);
	}
}
