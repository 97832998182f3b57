/*
 * Drives LoginActivity against the local IM server that ImStandIn starts, with a QQService built
 * by Robolectric and bound by hand so the screen's bindService reaches it. After the click on
 * login, the test waits on the screen and on objects taken from its Guice injector: BuddyGroup for
 * the buddy list and MessageQueue for incoming messages. A second login for 10002 through
 * ImStandIn sends a chat to 10001, and the test checks that it is queued and shows as a
 * notification. A fresh LoginActivity then checks what the remember-password choice left behind as
 * different uins are typed.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.inject.Injector;
import com.tencent.android.pad.R;
import com.tencent.android.pad.account.BuddyGroup;
import com.tencent.android.pad.account.MessageQueue;
import com.tencent.android.pad.im.service.QQService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.Socket;

import stubs.json.Tls;

/**
 * The web-protocol generation: LoginActivity signs in on the stand-in's web sign-in and channel, QQService reads
 * the buddies and polls; a message from a native-protocol client of the buddy reaches it as a notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WebLoginTest {

	@Test
	public void logsInReadsTheBuddiesAndGetsAMessageFromANativeClient() throws Exception {
		// Started first, since everything built below talks to it.
		ImStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		QQService service = Robolectric.buildService(QQService.class).create().get();
		// Robolectric does not start services on bindService; registering this binder makes any
		// bind to QQService connect to the one instance created above.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QQService.class), service.onBind(null));
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.e_username)).setText("10001");
		((EditText) screen.findViewById(R.id.e_password)).setText("123456");
		((CheckBox) screen.findViewById(R.id.c_box_rememberPW)).setChecked(true);
		screen.findViewById(R.id.btn_login).performClick();
		// The login screen finishing is the sign that sign-in completed; await returns only once
		// the condition holds.
		ImStandIn.await(screen::isFinishing);
		assertTrue("the sign-in came over TLS", Tls.paths.contains("/login"));

		// The waits below can only end if this injector hands out the same BuddyGroup and
		// MessageQueue that the service fills.
		Injector injector = screen.getInjector();
		BuddyGroup buddies = injector.getInstance(BuddyGroup.class);
		ImStandIn.await(buddies::isBuddyinfoOver);
		assertEquals("小李", buddies.find("10002").getShowName());

		// Try-with-resources closes the second client's socket when the block ends.
		try (Socket other = ImStandIn.loginElsewhere("10002", "654321")) {
			ImStandIn.sendFrom(other, "10001", "你好，网页版");
			MessageQueue messages = injector.getInstance(MessageQueue.class);
			ImStandIn.await(() -> messages.getMessageList("10002").size() == 1);
			assertEquals("你好，网页版", messages.getMessageList("10002").get(0).getContentAsString());
			NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			ImStandIn.await(() -> shadowOf(notifications).size() == 1);
		}

		// the next login screen: another uin shows no remembered password, the remembered account's uin shows
		// its password again; typing matching uins keeps the one account list that its uin brought up
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText uin = next.findViewById(R.id.e_username);
		EditText password = next.findViewById(R.id.e_password);
		ViewGroup uinLayout = next.findViewById(R.id.uin_layout);
		int children = uinLayout.getChildCount();
		uin.setText("10002");
		assertEquals("", password.getText().toString());
		// "1" and "10" are prefixes of the remembered uin 10001, and each change of text may bring
		// up its list.
		uin.setText("1");
		uin.setText("10");
		assertEquals(children, uinLayout.getChildCount());
		uin.setText("10001");
		// The remembered password comes back as ten masking characters, not as the six typed at
		// sign-in.
		assertEquals("**********", password.getText().toString());
	}
}
