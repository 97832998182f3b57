/*
 * Checks four receiver paths in one run. The package manager is queried for the boot receivers in
 * the manifest, and a boot broadcast is then sent. An explicit open-file broadcast for a cached
 * file must start a view of that file and cancel notification 7. The first navigation-bar button
 * must open the options menu. A provider row moved to another screen must show there after an
 * external-apps-available broadcast, which makes the desktop load its items again.
 */
package com.tencent.android.pad.paranoid.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;

import com.tencent.android.pad.AccountManagerReceiver;
import com.tencent.android.pad.MyBootReceiver;
import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.paranoid.utils.ApkDownloadTask;
import com.tencent.android.pad.paranoid.utils.DownloadOpenReciver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's receivers: boot reaches the two boot receivers of the manifest, a finished
 * download's notification opens the file, the app box's settings button opens the desktop's menu,
 * and apps coming back on the SD card make the desktop load its items again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReceiversTest {

	@Test
	public void bootDownloadMenuAndSdCardBroadcastsReachTheirReceivers() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<String> boot = new ArrayList<String>();
		// The query shows only the manifest registrations; sending the broadcast afterwards makes
		// both receivers actually run in the same test.
		for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0)) {
			boot.add(info.activityInfo.name);
		}
		assertTrue(boot.contains(MyBootReceiver.class.getName()) && boot.contains(AccountManagerReceiver.class.getName()));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

		File apk = new File(app.getCacheDir(), "game.apk");
		apk.createNewFile();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		// Notification 7 is posted first so that its removal by the receiver can be observed.
		notifications.notify(7, new Notification());
		// The intent names DownloadOpenReciver directly and carries the file path and notification
		// id. The expected result is an ACTION_VIEW of Uri.fromFile(apk) and no notification 7.
		app.sendBroadcast(new Intent(app, DownloadOpenReciver.class).setAction(ApkDownloadTask.actionOpenFile)
				.putExtra(ApkDownloadTask.extraFileName, apk.getPath()).putExtra(ApkDownloadTask.extraNotificationId, 7));
		ShadowLooper.idleMainLooper();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(apk), open.getData());
		assertNull("the download's notification is gone", shadowOf(notifications).getNotification(7));

		DesktopActivity desktop = DesktopHost.start();
		ViewGroup bar = (ViewGroup) desktop.getContainer().findViewById(ResourceIds.ViewIds.navigationBar);
		// No options menu exists before the click, so a non-null menu afterwards comes from the
		// button.
		assertNull(shadowOf(desktop).getOptionsMenu());
		bar.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull("the desktop's menu is open", shadowOf(desktop).getOptionsMenu());

		ViewGroup pages = (ViewGroup) desktop.getContainer().findViewById(ResourceIds.ViewIds.desktop);
		// Page 1 starts with one item of type 5. The row is moved to screen 2 only in the
		// provider, so only a reload can make it show on page 2.
		assertEquals(1, tipsOn((ViewGroup) pages.getChildAt(1)));
		ContentValues moved = new ContentValues();
		moved.put("screen", 2);
		app.getContentResolver().update(FavoritesContract.FavoritesUri.CONTENT_URI, moved, "itemType=5", null);
		app.sendBroadcast(new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE)
				.putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, new String[] { "com.example.game" }));
		// The reload is asynchronous and is waited for. Page 1 then holds none, so the item moved
		// instead of appearing on both pages.
		ImStandIn.await(() -> tipsOn((ViewGroup) pages.getChildAt(2)) == 1);
		assertEquals("loaded again, not twice", 0, tipsOn((ViewGroup) pages.getChildAt(1)));
	}

	/**
	 * Counts the page's children whose tag under key 1594490883 is a TipItem with itemType 5;
	 * untagged children and other items add 0.
	 */
	private static int tipsOn(ViewGroup page) {
		int tips = 0;
		for (int i = 0; i < page.getChildCount(); i++) {
			Object item = page.getChildAt(i).getTag(1594490883);
			tips += item instanceof TipItem && ((TipItem) item).itemType == 5 ? 1 : 0;
		}
		return tips;
	}
}
