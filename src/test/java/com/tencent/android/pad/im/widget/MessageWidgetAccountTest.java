/*
 * Drives the message widget through an account change from start to end. A widget is placed and
 * bound to 10011, the same account logs in from the desktop, and a message from a second client
 * session raises the widget's unread count. Logging out from the user widget must hide that count.
 * Running configuration again from the widget then binds 10001, and the test checks the widget's
 * own nick, its first friend slot and its empty second slot. The bind helper reuses
 * MessageWidgetAddTest's placement and account steps, so both classes depend on one configuration
 * path.
 */
package com.tencent.android.pad.im.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.im.ui.LogoutActivity;
import com.tencent.android.pad.im.ui.UserWidget;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.net.Socket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MessageWidgetAccountTest {

	private static String text(View widget, int id) {
		// Reads the text of a TextView inside a widget or list row; a missing id or a view of
		// another type fails with an exception instead of returning a value.
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/** Binds the account on the configure screen and follows the buddies of those names. */
	private static void bind(MessageWidgetConfigure screen, String uin, String password, String... friends) throws Exception {
		MessageWidgetAddTest.bindAccount(screen, uin, password);
		// Rows without widget_friend_text, such as group headers, are skipped; a row is clicked
		// only when its text is one of the given names, so a name that matches no row simply
		// follows nobody.
		for (int i = 0; i < screen.groupList.getChildCount(); i++) {
			View row = screen.groupList.getChildAt(i);
			if (row.findViewById(R.id.widget_friend_text) != null && Arrays.asList(friends).contains(text(row, R.id.widget_friend_text))) {
				row.findViewById(R.id.widget_friend_checkbox).performClick();
			}
		}
		// Finishing is what pushes the followed friends to the placed widget, so checks on the
		// home view can only come after this click.
		screen.finishButton.performClick();
	}

	/**
	 * 10011 on the widget and logged in from the desktop: a message shows as the count, logging out from the user widget
	 * clears it; the widget's "设置" then binds 10001 instead, and the widget shows that account and its friend only.
	 */
	@Test
	public void logoutClearsTheCountAndAnotherAccountReplacesTheWidgetsContent() throws Exception {
		ImStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		int[] id = new int[1];
		bind(MessageWidgetAddTest.placeWidget(id), "10011", "pass11", "10012", "10013");
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
		assertEquals("10013", text(home.getViewFor(id[0]), R.id.message_widget_nick1));
		DesktopActivity desktop = DesktopHost.start();
		ImStandIn.loginFromDesktop(desktop, "10011", "pass11");
		Socket other = ImStandIn.loginElsewhere("10002", "654321");
		ImStandIn.sendFrom(other, "10011", "在吗");
		// The count is filled in asynchronously after the message arrives, so the test polls until
		// it reads "1" for the single message sent.
		ImStandIn.await(() -> text(home.getViewFor(id[0]), R.id.message_widget_counter).equals("1"));

		UserWidget user = (UserWidget) desktop.findWidgetByClass(UserWidget.class.getName());
		user.findViewById(R.id.user_widget_nick_layout).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.user_widget_pop_logoutbutton).performClick();
		// Started activities are only recorded, so the logout screen is built from the recorded
		// intent to let the logout actually run.
		Robolectric.buildActivity(LogoutActivity.class, ImStandIn.nextStarted(LogoutActivity.class)).setup();
		ImStandIn.await(() -> home.getViewFor(id[0]).findViewById(R.id.message_widget_counter_frame).getVisibility() == View.GONE);

		home.getViewFor(id[0]).findViewById(R.id.message_widget_config).performClick();
		MessageWidgetConfigure again = Robolectric.buildActivity(MessageWidgetConfigure.class,
				ImStandIn.nextStarted(MessageWidgetConfigure.class)).setup().get();
		bind(again, "10001", "123456", "孙七");
		View widget = home.getViewFor(id[0]);
		// The widget's own nick now comes from the newly bound 10001, which shows as 张三, replacing
		// 10011's content.
		assertEquals("张三", text(widget, R.id.message_widget_nick));
		assertEquals("孙七", text(widget, R.id.message_widget_nick0));
		// Only one friend was followed this time, so the second slot has nothing to show and must
		// be invisible.
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.message_widget_frame1).getVisibility());
		other.close();
	}
}
