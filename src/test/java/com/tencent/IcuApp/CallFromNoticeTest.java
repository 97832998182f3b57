/*
 * Checks that a call arriving while the app is in the back shows up only as a notification. It
 * then checks that following the notification's content intent, answering and passing the prepare
 * screen brings up the call screen and tells 10002 of the acceptance.
 */
package com.tencent.IcuApp;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.paranoid.DesktopManager;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CallFromNoticeTest {

	/**
	 * With the app in the back, 10002's video call comes as the service's notice; the notice opens the request, which
	 * shows once the app is in front; 接受 leads through the prepare screen to the call screen.
	 */
	@Test
	public void answerACallFromItsNotice() throws Exception {
		ImStandIn.start();
		ImStandIn.loginFromDesktop(DesktopHost.start(), "10001", "123456");
		CallPeer peer = new CallPeer("10002", "654321");
		// the user leaves the app: its screens pause, and the app tells the service it is in the back
		DesktopManager.getInstance().setFrontRunning(false);

		peer.send(CallPeer.REQUEST, 0);
		NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// As used here, await hands back the notification with id 503 once it has been posted;
		// sending its content intent starts the request screen.
		ImStandIn.await(() -> shadowOf(notices).getNotification(503)).contentIntent.send();
		ActivityController<VideoDialogActivity> request = Robolectric.buildActivity(VideoDialogActivity.class,
				ImStandIn.nextStarted(VideoDialogActivity.class)).setup();
		// The request screen is started a second time; the test hands that intent to the existing
		// instance as a new intent instead of building a second activity.
		request.newIntent(ImStandIn.nextStarted(VideoDialogActivity.class));
		ICUDelegateImpl.getInstance().dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertArrayEquals(new byte[] { 0 }, peer.received(CallPeer.ACCEPTED));
		ActivityController<IcuPrepareActivity> prepare = Robolectric.buildActivity(IcuPrepareActivity.class,
				ImStandIn.nextStarted(IcuPrepareActivity.class)).setup();
		// The call screen's intent is taken before the prepare screen pauses, in the same order as
		// CallPeer.answer.
		Intent screen = ImStandIn.nextStarted(ICUActivity.class);
		prepare.pause();
		Robolectric.buildActivity(ICUActivity.class, screen).setup();
	}
}
