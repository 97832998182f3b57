/*
 * Runs the phone login screen against a QPhoneService built in the test and bound by hand. Another
 * account then messages the logged-in one, and the test follows that message to a notification.
 * Login counts as done once the LoginManager from the screen's injector holds a non-empty
 * psessionid. Only then does the second account log in and send. The notification's content intent
 * must point at ChatFrameActivity with the sender's number.
 */
package com.tencent.android.pad.im.qphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.im.ui.ImStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.Socket;

/**
 * The phone login: QPhoneLoginActivity signs in through QPhoneService on the stand-in's web sign-in and channel;
 * a buddy's message (from its native-protocol client) becomes a notification that opens the chat with the buddy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class QPhoneLoginTest {

	@Test
	public void logsInAndAMessageBecomesANotificationOpeningTheChat() throws Exception {
		ImStandIn.start();
		// the message sound (raw/msg) plays as on a device
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Application app = RuntimeEnvironment.getApplication();
		QPhoneService service = Robolectric.buildService(QPhoneService.class).create().get();
		// Binds are served by this instance, so the screen and the test work with the same
		// service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QPhoneService.class), service.onBind(null));
		QPhoneLoginActivity screen = Robolectric.buildActivity(QPhoneLoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.e_username)).setText("10001");
		((EditText) screen.findViewById(R.id.e_password)).setText("123456");
		screen.findViewById(R.id.btn_login).performClick();
		LoginManager account = screen.getInjector().getInstance(LoginManager.class);
		// A null or empty session id both mean the login has not finished.
		ImStandIn.await(() -> account.getPsessionid() != null && account.getPsessionid().length() > 0);

		// try-with-resources closes the other account's socket after the checks, even if one of
		// them fails.
		try (Socket other = ImStandIn.loginElsewhere("10002", "654321")) {
			ImStandIn.sendFrom(other, "10001", "在吗");
			NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// Exactly one notification is expected, so the first in the list is the message's.
			ImStandIn.await(() -> shadowOf(notifications).size() == 1);
			Notification notification = shadowOf(notifications).getAllNotifications().get(0);
			// The ticker text is the sender's nickname, a colon and the message text.
			assertEquals("小李: 在吗", notification.tickerText.toString());
			// The pending intent's saved intent is what a tap on the notification would start.
			Intent chat = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(ChatFrameActivity.class.getName(), chat.getComponent().getClassName());
			assertEquals("10002", chat.getStringExtra("fuin"));
		}
	}
}
