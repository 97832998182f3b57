/*
 * Logs in from the desktop, then clears the active network and stops ImStandIn; the service's
 * status must fall below 100. After ImStandIn restarts, the network is restored and announced, and
 * the status must return to 100 with the server at 10. A second login of the same account over a
 * socket must then start UnusualOfflineActivity. Its positive button starts RequestLoginActivity,
 * whose service intent is fed by hand to the same service controller to log in again.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.android.pad.imservice.PadImManagerService;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReloginTest {

	/**
	 * The connection drops while the network is away: the service logs in again by itself once the network is back.
	 * Then another device logs the account in: the app says so (UnusualOfflineActivity) and its relogin button logs
	 * it in again.
	 */
	@Test
	public void logsInAgainWhenTheNetworkIsBackAndFromTheKickedOffNotice() throws Exception {
		ImStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<PadImManagerService> service = ImStandIn.loginFromDesktop(DesktopHost.start(), "10001", "123456");
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		// The original NetworkInfo is kept so the same object can be restored later and sent in
		// the broadcast.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The network is cleared before ImStandIn stops, so the dropped connection happens while
		// no network is active.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ImStandIn.stop();
		ImStandIn.await(() -> service.get().getImStatus() < 100);
		ImStandIn.start();
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// The broadcast is sent by hand with the restored info in EXTRA_NETWORK_INFO, after the
		// shadow already reports that network as active.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
		ImStandIn.await(() -> service.get().getImStatus() == 100 && ImStandIn.server().status(10001) == 10);

		shadowOf(app).clearNextStartedActivities(); // left from the first login: the new-function tip, the binds
		shadowOf(app).clearStartedServices();
		// The try block keeps the second client's socket open through the relogin and closes it
		// afterwards.
		try (Socket elsewhere = ImStandIn.loginElsewhere("10001", "123456")) {
			Intent notice = ImStandIn.await(shadowOf(app)::getNextStartedActivity);
			assertEquals(UnusualOfflineActivity.class.getName(), notice.getComponent().getClassName());
			Robolectric.buildActivity(UnusualOfflineActivity.class, notice).setup();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Robolectric.buildActivity(RequestLoginActivity.class, ImStandIn.await(shadowOf(app)::getNextStartedActivity)).setup();
			// Robolectric starts no service by itself, so the recorded start intent is delivered
			// to the existing controller as a start command with start id 2.
			service.withIntent(ImStandIn.await(shadowOf(app)::getNextStartedService)).startCommand(0, 2);
			ImStandIn.await(() -> service.get().getImStatus() == 100 && ImStandIn.server().status(10001) == 10);
		}
	}
}
