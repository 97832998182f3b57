/*
 * Runs the settings screen again, now with an account logged in. The rows must change the
 * account's LoginSettings, store the group mask and reach the desktop's orientation and the stock
 * settings. The order matters: a text size is picked in TextSizeSelectorActivity before
 * loginFromDesktop. The checks afterwards then show that this size was carried into the account's
 * settings and the desktop's "font" preference. Rows are tapped through the list view by click,
 * which goes through the list's item-click handling instead of onPreferenceTreeClick.
 */
package com.tencent.android.pad.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;
import com.tencent.android.pad.paranoid.desktop.RotationController;
import com.tencent.android.pad.paranoid.skin.TextSizeSelectorActivity;
import com.tencent.android.pad.stock.StockPreferenceActivity;
import com.tencent.android.pad.ui.LoginSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings screen of SysPreferenceActivityTest, logged in (a JVM of its own: the IM client binds once per process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SysPreferenceLoggedInTest {

	/**
	 * Logged in, the QQ rows change the account's settings that the service and the chat read, the
	 * group mask is kept, the unlocked screen follows the device, stock opens, and the text size
	 * picked before the account's first login becomes the account's.
	 */
	@Test
	public void loggedInTheRowsReachTheAccountAndTheDesktop() throws Exception {
		ImStandIn.start();
		DesktopActivity desktop = DesktopHost.start();
		Robolectric.buildActivity(SysPreferenceActivity.class).setup();
		TextSizeSelectorActivity sizes = Robolectric.buildActivity(TextSizeSelectorActivity.class).setup().get();
		// The grid is the first child inside the view found by textsizeChangeGridView, not that
		// view itself.
		GridView sizeGrid = (GridView) ((ViewGroup) sizes.findViewById(ResourceIds.ViewIds.textsizeChangeGridView)).getChildAt(0);
		// Picks the third size, passing position and id both as 2; that same 2 is expected back as
		// the account's text size and as "font", which reads 1 when unset.
		sizeGrid.performItemClick(sizeGrid.getAdapter().getView(2, null, sizeGrid), 2, 2);
		ImStandIn.loginFromDesktop(desktop, "10001", "123456");
		SysPreferenceActivity settings = Robolectric.buildActivity(SysPreferenceActivity.class).setup().get();
		assertTrue(settings.findPreference("vibrate").isEnabled());
		click(settings, "vibrate");
		click(settings, "gpicture");
		// The values are read back from the saved preferences of uin 10001, not from the screen,
		// so they show what the rows actually stored.
		LoginSettings account = new LoginSettings().loadFromPreferences(settings, "10001");
		assertTrue(account.isVibrate());
		assertFalse(account.isLoadImageEnabled());
		assertEquals("the size picked before the first login stays", 2, account.getTextSize());
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(desktop).getInt("font", 1));

		click(settings, "mask");
		// Idling lets the mask dialog come up before it is looked up. clickOnItem(2) chooses the
		// third option, which is stored as the string "3" with its summary; the next idle lets
		// that click be handled.
		ShadowLooper.idleMainLooper();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		ShadowLooper.idleMainLooper();
		assertEquals("3", settings.getPreferenceManager().getSharedPreferences().getString("mask", null));
		assertEquals("屏蔽所有群消息", settings.findPreference("mask").getSummary());

		// Before the lock row is tapped, the desktop requests sensor orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, desktop.getRequestedOrientation());
		click(settings, "lock");
		Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		// The desktop is paused and resumed before the check, so that it picks up the changed lock
		// setting when it comes back.
		instrumentation.callActivityOnPause(desktop);
		instrumentation.callActivityOnResume(desktop);
		assertEquals("unlocked, the desktop follows the device", RotationController.getInstance(desktop).getCurrentRotation(),
				desktop.getRequestedOrientation());

		click(settings, "stock");
		assertEquals(StockPreferenceActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	/** A tap on the row of the preference with this key. */
	private static void click(SysPreferenceActivity settings, String key) {
		// A row matches when its adapter item is the same object as the preference. It is clicked
		// with position and id both set to its index and no view; a key with no row does nothing.
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == settings.findPreference(key)) {
				list.performItemClick(null, i, i);
			}
		}
	}
}
