/*
 * Logs in from the desktop, then logs out through the user widget's popup, and checks the app's
 * login state, the widgets and the server's record of the account. LogoutActivity is built by hand
 * from the intent the popup started, because Robolectric records started activities without
 * running them. The checks then wait for the logout to reach the application state, the contacts
 * switcher, the user widget and finally the server.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ViewSwitcher;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LogoutTest {

	/** The user widget's popup -> 注销 -> LogoutActivity/LogoutTask: the account goes offline, the widgets log out. */
	@Test
	public void logoutFromTheUserWidgetReturnsTheWidgetsToTheLoggedOutView() throws Exception {
		ImStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		DesktopActivity desktop = DesktopHost.start();
		ImStandIn.loginFromDesktop(desktop, "10001", "123456");
		UserWidget user = (UserWidget) desktop.findWidgetByClass(UserWidget.class.getName());
		// Looked up before logging out so the same ViewSwitcher can be polled afterwards.
		ViewSwitcher contacts = ((QQWidget) desktop.findWidgetByClass(QQWidget.class.getName())).findViewById(ResourceIds.ViewIds.contact_vs);

		// Tapping the nick area opens m_loginPopUpwindow, whose logout button the next line
		// presses.
		user.findViewById(ResourceIds.ViewIds.user_widget_nick_layout).performClick();
		user.m_loginPopUpwindow.getContentView().findViewById(ResourceIds.ViewIds.user_widget_pop_logoutbutton).performClick();
		Intent logout = ImStandIn.await(shadowOf(app)::getNextStartedActivity);
		assertEquals(LogoutActivity.class.getName(), logout.getComponent().getClassName());
		// Creating and resuming the activity runs the logout itself; nothing else would start it
		// under Robolectric.
		Robolectric.buildActivity(LogoutActivity.class, logout).setup();

		// loginState is static application state, so it is read straight from
		// BaseDesktopApplication.
		ImStandIn.await(() -> BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.UNLOGIN);
		// Child 1 of contact_vs is the view shown when logged out.
		ImStandIn.await(() -> contacts.getDisplayedChild() == 1);
		assertEquals(View.GONE, user.findViewById(ResourceIds.ViewIds.user_widget_TextView01).getVisibility());
		// The server must now report status 20 for account 10001.
		assertEquals(20, ImStandIn.server().status(10001));
	}
}
