/*
 * Checks that a message widget whose account is not logged in can still start a chat. Tapping a
 * friend's slot runs the pre-chat login, the service and the pending-chat step before the chat
 * window opens. Each of these activities is built by the test from the intent the previous step
 * recorded, so they run in the app's own order. A message from a second session afterwards must
 * show as the widget's unread count.
 */
package com.tencent.android.pad.im.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.ui.ChatFrame;
import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.im.ui.PendingChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MessageWidgetChatTest {

	/**
	 * With 张三 and 李四 on the widget and nobody logged in, a tap on 张三 logs the widget's account in (PreChatActivity)
	 * and opens the chat with him; a message from 李四 then shows as the widget's unread count.
	 */
	@Test
	public void tappingAFriendLogsInAndOpensTheChatAndAMessageShowsItsCount() throws Exception {
		ImStandIn.start();
		int[] id = new int[1];
		MessageWidgetConfigure screen = MessageWidgetAddTest.placeWidget(id);
		MessageWidgetAddTest.bindAccount(screen, "10011", "pass11");
		// Same row walk as the bind helpers: rows without a friend name are headers and are
		// skipped.
		for (int i = 0; i < screen.groupList.getChildCount(); i++) {
			View row = screen.groupList.getChildAt(i);
			TextView name = row.findViewById(R.id.widget_friend_text);
			if (name != null && (name.getText().toString().equals("张三") || name.getText().toString().equals("李四"))) {
				row.findViewById(R.id.widget_friend_checkbox).performClick();
			}
		}
		screen.finishButton.performClick();
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		View widget = home.getViewFor(id[0]);
		assertEquals("张三", ((TextView) widget.findViewById(R.id.message_widget_nick0)).getText().toString());

		// Slot 0 holds 张三, the first followed friend, as asserted just above.
		widget.findViewById(R.id.message_widget_frame0).performClick();
		Robolectric.buildActivity(PreChatActivity.class, ImStandIn.nextStarted(PreChatActivity.class)).setup();
		// The login is carried out in a service, which the test runs by hand before the
		// pending-chat screen can continue.
		ImStandIn.runService();
		Robolectric.buildActivity(PendingChatActivity.class, ImStandIn.nextStarted(PendingChatActivity.class)).setup();
		Intent chat = ImStandIn.nextStarted(ChatFrameActivity.class);
		// fuin names the friend to chat with; 10001 is the number behind the tapped 张三 slot.
		assertEquals("10001", chat.getStringExtra("fuin"));
		ChatFrameActivity frame = Robolectric.buildActivity(ChatFrameActivity.class, chat).setup().get();
		ChatFrame<?> tabs = (ChatFrame<?>) ((ViewGroup) frame.findViewById(android.R.id.content)).getChildAt(0);
		// Waits until exactly one chat tab exists and the selected tab is titled with the tapped
		// friend's name.
		ImStandIn.await(() -> tabs.getTabCount() == 1 && "张三".equals(tabs.getTabTitle(tabs.getSelectedIndex())));

		Socket other = ImStandIn.loginElsewhere("10002", "654321");
		ImStandIn.sendFrom(other, "10011", "在吗");
		// The counter frame becomes visible only once the unread count arrives, so the text is
		// read after this wait.
		ImStandIn.await(() -> home.getViewFor(id[0]).findViewById(R.id.message_widget_counter_frame).getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) home.getViewFor(id[0]).findViewById(R.id.message_widget_counter)).getText().toString());
		other.close();
	}
}
