/*
 * Tests the search widget and the in-app browser. The first test types a query, searches, and
 * checks the address the opened browser loads; searching again with the field empty must load the
 * search home. The second test starts a sites server on port 18320 and opens the browser without a
 * url bar to check its title, then with one. Robolectric has no web engine, so engineLoads fetches
 * each page from that server and replays the client callbacks. The test then fires two downloads
 * through the web view's download listener, opens one completion notice and goes back until the
 * browser closes.
 */
package com.tencent.android.pad.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;
import com.tencent.android.pad.soso.Soso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;

import stubs.sites.SitesServer;

/**
 * The search widget opens its results, or the search home, in the in-app browser; the browser
 * shows a page of the sites stand-in with its url bar, goes back, shows a given title, and downloads a file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BrowserTest {
	/**
	 * The address of the sites server started in the second test; engineLoads really fetches from
	 * it, so the server must be running.
	 */
	private static final String PAGE = "http://127.0.0.1:18320/";

	@Test
	public void searchWidgetOpensTheGb2312ResultsOrTheSearchHome() throws Exception {
		Soso soso = (Soso) DesktopHost.start().findWidgetByClass(Soso.class.getName());
		EditText query = soso.findViewById(ResourceIds.ViewIds.SearchValue);
		query.setText("天气 预报");
		soso.findViewById(ResourceIds.ViewIds.SearchButton).performClick();
		// The typed query is sent percent-encoded as GB2312, with its space as a plus, and the
		// field is cleared after the search.
		assertEquals("http://search.example/search?key=%CC%EC%C6%F8+%D4%A4%B1%A8", shadowOf(webOf(open())).getLastLoadedUrl());
		assertEquals("", query.getText().toString());
		// With the field now empty, the search action loads the search home instead of a results
		// page.
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("http://www.soso.com", shadowOf(webOf(open())).getLastLoadedUrl());
	}

	@Test
	public void browserShowsAStandInPageWithUrlBarBackTitleAndADownload() throws Exception {
		// The server is stopped in the finally block, so its port is freed even when an assertion
		// fails.
		SitesServer sites = SitesServer.start(18320);
		try {
			DesktopActivity desktop = DesktopHost.start();
			TTBrowserActivity.launchWithoutUrlBar(desktop, PAGE, "示例网站");
			TTBrowserActivity titled = open();
			// Launched without a url bar, the url container is absent from the layout altogether,
			// not just hidden.
			assertNull(titled.findViewById(ResourceIds.ViewIds.Url_Container));
			ViewGroup toolbar = (ViewGroup) titled.findViewById(ResourceIds.ViewIds.Back).getParent();
			// The title is the second-to-last child of the toolbar that holds the Back button.
			assertEquals("示例网站", ((TextView) toolbar.getChildAt(toolbar.getChildCount() - 2)).getText().toString());

			TTBrowserActivity.launchUrl(desktop, PAGE);
			TTBrowserActivity browser = open();
			WebView web = webOf(browser);
			// Robolectric's web view only records the requested address; this call fetches the
			// page and fires the callbacks, which the url bar then reflects.
			engineLoads(web);
			EditText urlBar = browser.findViewById(ResourceIds.ViewIds.URL_Editor);
			assertEquals(PAGE, urlBar.getText().toString());
			// The address is typed without a scheme; after GO the bar shows PAGE plus
			// "index.html", and the server's request log must contain that path.
			urlBar.setText("127.0.0.1:18320/index.html");
			urlBar.onEditorAction(EditorInfo.IME_ACTION_GO);
			engineLoads(web);
			assertEquals(PAGE + "index.html", urlBar.getText().toString());
			assertTrue(sites.requests.contains("/index.html"));

			// the page's link to a file the engine can't show, on a device with an SD card
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// The listener is called the way the engine would call it for a link it cannot show; a
			// length of -1 means the size is unknown.
			shadowOf(web).getDownloadListener().onDownloadStart(PAGE + "apk/demo.apk", "", "attachment; filename=demo.apk",
					"application/vnd.android.package-archive", -1);
			NotificationManager notices = (NotificationManager) desktop.getSystemService(Context.NOTIFICATION_SERVICE);
			// Waits for the completion notice of demo.apk. tickerText is a CharSequence and may be
			// null, hence String.valueOf.
			ImStandIn.await(() -> shadowOf(notices).getAllNotifications().stream()
					.anyMatch(n -> "demo.apk下载完成".equals(String.valueOf(n.tickerText))));
			// a second download while the first one's notice is still there: each notice opens its own file
			shadowOf(web).getDownloadListener().onDownloadStart(PAGE + "apk/other.apk", "", "attachment; filename=other.apk",
					"application/vnd.android.package-archive", -1);
			// The second download starts while the first notice is still posted. Its notice must
			// open other.apk, not the first file, so each notice keeps its own intent.
			Notification other = ImStandIn.await(() -> shadowOf(notices).getAllNotifications().stream()
					.filter(n -> "other.apk下载完成".equals(String.valueOf(n.tickerText))).findFirst().orElse(null));
			other.contentIntent.send();
			// Idling lets the start of the activity from the sent pending intent be recorded
			// before it is read.
			ShadowLooper.idleMainLooper();
			assertEquals("other.apk", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getLastPathSegment());

			View previous = browser.findViewById(ResourceIds.ViewIds.Previous);
			// Previous is enabled because engineLoads pushed two history entries; going back
			// returns to PAGE. After that, back has nothing left and finishes the browser.
			assertTrue(previous.isEnabled());
			previous.performClick();
			assertEquals(PAGE, web.getOriginalUrl());
			browser.onBackPressed();
			assertTrue("nothing more to go back to: the browser closes", browser.isFinishing());
		} finally {
			sites.stop();
		}
	}

	/**
	 * Builds whichever activity the application started last; the intent is taken off the queue,
	 * so each call uses the next launch.
	 */
	private static TTBrowserActivity open() {
		return Robolectric.buildActivity(TTBrowserActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
	}

	private static WebView webOf(TTBrowserActivity browser) {
		return browser.findViewById(ResourceIds.ViewIds.WebView);
	}

	/** The device's web engine, which Robolectric lacks: fetches the address asked for last, keeps it in the history and tells the browser. */
	private static void engineLoads(WebView web) throws Exception {
		ShadowWebView engine = shadowOf(web);
		String url = engine.getLastLoadedUrl();
		// Reading the whole body makes the request actually reach the server, which the test later
		// checks through requests.
		try (InputStream page = new URL(url).openStream()) {
			page.readAllBytes();
		}
		// The entry goes into history before the callbacks, so the browser already sees it while
		// handling them.
		engine.pushEntryToHistory(url);
		engine.getWebViewClient().onPageStarted(web, url, null);
		engine.getWebViewClient().onPageFinished(web, url);
	}
}
