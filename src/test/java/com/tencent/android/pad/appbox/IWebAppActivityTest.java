package com.tencent.android.pad.appbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.sites.SitesServer;

/** Nothing in the program starts this screen (see the report); it is started here as its manifest entry allows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class IWebAppActivityTest {

	/** A site's address: its favicon (two sizes, read by IcoFile) is the icon, and the app is stored with it. */
	@Test
	public void addsAWebAppWithItsSitesFavicon() throws Exception {
		ImStandIn.start();
		SitesServer.start(18320);
		ImStandIn.loginFromDesktop(DesktopHost.start(), "10001", "123456");
		Intent add = new Intent(RuntimeEnvironment.getApplication(), IWebAppActivity.class)
				.putExtra("appName", "示例网站").putExtra("appUrl", "http://127.0.0.1:18320/index.html");
		IWebAppActivity screen = Robolectric.buildActivity(IWebAppActivity.class, add).setup().get();
		FaviconView icon = screen.findViewById(R.id.appmarket_app_icon);
		assertTrue(ImStandIn.await(() -> icon.getDrawable() instanceof GrayscaleLayerDrawable));
		// An intrinsic width of 16 shows that the 16-pixel image of the favicon was used.
		assertEquals(16, icon.getDrawable().getIntrinsicWidth());

		// addWebApp is called the way a click handler would be, with no view. RESULT_OK, the last
		// stored web app and a non-empty icon file in the market's cache together show it was
		// saved.
		screen.addWebApp(null);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		WebApp app = AppRepository.getLastWebApp();
		assertEquals("示例网站", app.getAppName());
		// The stored address is compared with what the URL field shows, not with the extra as it
		// was passed in.
		assertEquals(((TextView) screen.findViewById(R.id.appmarket_app_url_edit)).getText().toString(), app.getAppUrl());
		assertTrue(FileCache.getCacheFile(AppMarketActivity.CACHE_NAME, app.getIconName()).length() > 0);
	}
}
