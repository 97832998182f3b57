/*
 * Walks the quit path in three states on one desktop, with ImStandIn supplying the IM side.
 * Started activities are not launched by Robolectric, so each is taken from the application's
 * started-activity queue by nextStarted and built by hand. Menu item 2 opens the quit flow. Logged
 * out, the Logout popup returns an exit intent. After login a DialogActivity tip appears once.
 * Logged in, the quit dialog's neutral button leads to LogoutActivity, then to the exit intent and
 * UNLOGIN, and that intent finishes the desktop.
 */
package com.tencent.android.pad.paranoid.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.android.pad.DesktopApplication;
import com.tencent.android.pad.R;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.im.ui.LogoutActivity;
import com.tencent.android.pad.paranoid.skin.Logout;
import com.tencent.android.pad.paranoid.utils.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The desktop's quit: logged out a popup asks only whether to quit; after the first login
 * the new features are shown once; logged in the quit dialog logs out and then closes the desktop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class QuitTest {

	@Test
	public void quitLoggedOutTheNewFeaturesOnceThenLogoutAndExit() throws Exception {
		ImStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		DesktopActivity desktop = DesktopHost.start();
		shadowOf(desktop).clickMenuItem(2);
		// nextStarted consumes queue entries up to and including the match, so the calls must
		// follow the order in which activities were started.
		Logout popup = Robolectric.buildActivity(Logout.class, nextStarted(app, Logout.class)).setup().get();
		popup.findViewById(R.id.btn_logout_do).performClick();
		assertTrue(popup.isFinishing());
		assertExitRequested(nextStarted(app, DesktopActivity.class));

		ImStandIn.loginFromDesktop(desktop, "10001", "123456");
		Intent tip = nextStarted(app, DialogActivity.class);
		Robolectric.buildActivity(DialogActivity.class, tip).setup();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		((DesktopApplication) app).onDimensionChanged(0, 40);
		ShadowLooper.idleMainLooper();
		// After a later onDimensionChanged call and idling, the queue holds no further
		// DialogActivity, so the tip is not started again.
		assertNull("the tip is shown once", nextStarted(app, DialogActivity.class));

		shadowOf(desktop).clickMenuItem(2);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		Intent logout = nextStarted(app, LogoutActivity.class);
		assertTrue(logout.getBooleanExtra(LogoutActivity.EXTRA_QUIT_APP, false));
		Robolectric.buildActivity(LogoutActivity.class, logout).setup();
		// The exit intent and the UNLOGIN state arrive after LogoutActivity's setup returns, so
		// both are waited for with ImStandIn.await rather than checked once.
		Intent exit = ImStandIn.await(() -> nextStarted(app, DesktopActivity.class));
		ImStandIn.await(() -> BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.UNLOGIN);
		assertExitRequested(exit);
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnNewIntent(desktop, exit);
		// The exit intent is delivered through onNewIntent to the desktop already running, which
		// must then be finishing.
		assertTrue(desktop.isFinishing());
	}

	private static void assertExitRequested(Intent intent) {
		assertEquals(DesktopActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("com.tencent.android.pad.extra.EXIT", false));
	}

	/** The next activity started with the given class, passing over others; null if none. */
	private static Intent nextStarted(Application app, Class<?> activity) {
		// Drains the queue: entries before the match, and those without a component, are thrown
		// away. Null comes back once the queue is empty, and later searches no longer see those
		// entries.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
				return next;
			}
		}
		return null;
	}
}
