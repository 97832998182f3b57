package com.tencent.android.pad.appbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;

import com.tencent.android.pad.R;
import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.im.ui.RequestLoginActivity;
import com.tencent.android.pad.news.NewsOverviewActivity;
import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;
import com.tencent.android.pad.tt.TTBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.sites.SitesServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppBoxTest {

	/**
	 * The app box's buttons open their screens (the login screen first where they need an account); the market lists
	 * the local apps, downloads a missing one, launches an installed one and opens a web one after the login it asks for.
	 */
	@Test
	public void navigationButtonsOpenTheirScreensAndTheMarketOpensItsApps() throws Exception {
		ImStandIn.start();
		SitesServer.start(18320);
		DesktopActivity desktop = DesktopHost.start();
		ViewGroup bar = desktop.getContainer().findViewById(ResourceIds.ViewIds.navigationBar);
		button(bar, R.drawable.s0_bar_news).performClick();
		ImStandIn.nextStarted(NewsOverviewActivity.class);
		button(bar, R.drawable.s0_bar_mail).performClick();
		ImStandIn.nextStarted(RequestLoginActivity.class);
		button(bar, R.drawable.s0_bar_more).performClick();
		// The market is built from the very intent the bar started, so whatever the bar put on it
		// reaches the activity.
		AppMarketActivity market = Robolectric.buildActivity(AppMarketActivity.class, ImStandIn.nextStarted(AppMarketActivity.class)).setup().get();
		GridView apps = (GridView) ((ViewGroup) market.findViewById(R.id.localAppsGridPageFlipper)).getChildAt(0);
		// The first page of the flipper holds six local apps. Later steps use position 5 as the
		// browser entry and position 2 as a web app that asks for login.
		assertEquals(6, apps.getAdapter().getCount());

		// The browser is not installed yet, so this click brings up a dialog. Its positive button
		// starts the download, and the test then waits for the completion notice by its ticker
		// text and checks that the cached download file is not empty.
		click(apps, 5);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		NotificationManager notices = (NotificationManager) market.getSystemService(Context.NOTIFICATION_SERVICE);
		ImStandIn.await(() -> shadowOf(notices).getAllNotifications().stream().anyMatch(n -> "浏览器下载完成".equals(String.valueOf(n.tickerText))));
		assertTrue(FileCache.getCacheFile("download", "浏览器").length() > 0);

		// Installing the package and registering a launcher activity for it in the shadow package
		// manager lets item 5 resolve to an installed app, so the next click launches it instead
		// of downloading.
		PackageInfo browser = new PackageInfo();
		browser.packageName = "com.android.browser";
		shadowOf(market.getPackageManager()).installPackage(browser);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = browser.packageName;
		launcher.activityInfo.name = "com.android.browser.BrowserActivity";
		shadowOf(market.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.android.browser"), launcher);
		click(apps, 5);
		ImStandIn.await(() -> {
			// getNextStartedActivity removes one intent per call, so repeated polling steps past
			// earlier starts until the browser's intent comes up.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return started != null && browser.packageName.equals(started.getComponent().getPackageName());
		});

		click(apps, 2);
		// The web app opens login for a result. The login screen's result code is passed back to
		// the market by hand, since Robolectric does not route results between these built
		// activities.
		Intent login = shadowOf(market).getNextStartedActivityForResult().intent;
		RequestLoginActivity screen = Robolectric.buildActivity(RequestLoginActivity.class, login).setup().get();
		ImStandIn.loginOn(screen, "10001", "123456");
		shadowOf(market).receiveResult(login, shadowOf(screen).getResultCode(), null);
		// After login the market opens the web app in TTBrowserActivity, with the app's address in
		// the URL extra.
		assertEquals("weibo.example", ImStandIn.nextStarted(TTBrowserActivity.class).getStringExtra(TTBrowserActivity.EXTRA_URL));
	}

	/** The navigation bar's button showing that picture. */
	private static ImageButton button(ViewGroup bar, int picture) {
		for (int i = 0; i < bar.getChildCount(); i++) {
			View child = bar.getChildAt(i);
			// Buttons are matched by the resource id their drawable was created from, compared
			// with the picture asked for.
			if (child instanceof ImageButton && shadowOf(((ImageButton) child).getDrawable()).getCreatedFromResId() == picture) {
				return (ImageButton) child;
			}
		}
		// Failing here reports the missing resource id directly, instead of a NullPointerException
		// at the click.
		throw new AssertionError("no button " + picture);
	}

	private static void click(GridView grid, int position) {
		// A fresh item view comes from the adapter, and the position is passed both as the
		// position and as the row id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}
}
