/*
 * Follows one account's messages through both ways the app announces them: the desktop's message
 * box list while the desktop is resumed, and a notification once the showing activity is paused.
 * Chats and ImStandIn provide the logged-in desktop, a second account li that sends, and the
 * server's notices. tapNotification finds the active notification whose content intent targets the
 * wanted screen and builds that screen from the saved intent. All steps run in order against one
 * box adapter, so each count checked depends on the steps before it.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds.DrawableIds;
import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Map;

/**
 * A message for a chat that is not open, through the desktop's message box window while the app is
 * in front and through the service's notification once the user has left it; a system message as its dialog, from
 * the message box (which then no longer lists it) or from the notification; a chat's history cleared leaves nothing of
 * it in the box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MessageNoticeTest {

	/** Taps the service's notification that opens that screen: the system starts its content intent. */
	private static <T extends android.app.Activity> T tapNotification(Class<T> type) throws Exception {
		// Notifications are posted by the app's service, so they are read back through the system
		// NotificationManager.
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Scans all active notifications, skipping any without a content intent, and returns null
		// until one targets type, which keeps await waiting.
		Notification n = ImStandIn.await(() -> {
			for (android.service.notification.StatusBarNotification s : nm.getActiveNotifications())
				if (s.getNotification().contentIntent != null && type.getName().equals(
						shadowOf(s.getNotification().contentIntent).getSavedIntent().getComponent().getClassName()))
					return s.getNotification();
			return null;
		});
		// Builds the activity from the pending intent's saved intent, which is the activity a tap
		// would start.
		return Robolectric.buildActivity(type, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
	}

	@Test
	public void opensTheChatFromTheMessageBoxOrTheNotificationAndShowsASystemMessage() throws Exception {
		ImStandIn.start();
		// li is account 10002 with its password; it sends to 10001, the account logged in on the
		// desktop.
		Chats.Peer li = new Chats.Peer("10002", "654321");
		DesktopActivity desktop = Chats.loggedInDesktop();

		ImStandIn.server().notice(10001, Map.of("type", 1, "title", "欢迎", "msgcontent", "新版本已发布")); // desktop in front
		ListView box = Chats.messageBox();
		Chats.openFromMessageBox(SystemMessageDialog.class);
		assertEquals("新版本已发布", ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.text_message_content)).getText().toString());
		// Opening the system message takes it out of the box, leaving the adapter empty.
		assertEquals(0, box.getAdapter().getCount());

		li.send(0, "10001", new MessageContent.MessageContentText("在吗"));
		ChatFrameActivity chat = Chats.openFromMessageBox(ChatFrameActivity.class);
		// Waits until exactly that one message shows in the chat.
		ImStandIn.await(() -> Chats.shown(chat).equals("在吗|"));
		((GridView) chat.findViewById(ViewIds.more_action_layout)).performItemClick(null, 5, DrawableIds.s0_chatwin_clear);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Reached through item 5 of more_action_layout, passed with the clear icon's id, and the
		// confirmation dialog's positive button.
		ImStandIn.await(() -> Chats.shown(chat).isEmpty()); // history cleared
		// Clearing the chat must also take its entry out of the message box.
		assertEquals("nothing of it left in the box", 0, box.getAdapter().getCount());
		// Back leaves the chat for the desktop before the next round.
		chat.findViewById(ViewIds.chat_back).performClick();

		// After this pause the next message must arrive as a notification, which tapNotification
		// waits for.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(desktop); // Home: the user leaves the app
		li.send(0, "10001", new MessageContent.MessageContentText("还在吗"));
		// The notification opens PendingChatActivity, which in turn starts the chat.
		tapNotification(PendingChatActivity.class);
		// Chats.started picks up the ChatFrameActivity that PendingChatActivity launched.
		ChatFrameActivity again = Chats.started(ChatFrameActivity.class);
		// Uses endsWith, so only the newest row is checked whatever earlier rows the chat shows.
		ImStandIn.await(() -> Chats.shown(again).endsWith("还在吗|"));

		// With the chat paused as well, the next system notice also goes to a notification.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(again); // Home again
		ImStandIn.server().notice(10001, Map.of("type", 1, "title", "维护通知", "msgcontent", "今晚十点维护"));
		tapNotification(SystemMessageDialog.class);
		// The SystemMessageDialog built from the notification makes its dialog the latest one.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("今晚十点维护", ((TextView) dialog.findViewById(ViewIds.text_message_content)).getText().toString());
	}
}
