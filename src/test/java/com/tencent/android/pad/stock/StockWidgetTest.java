package com.tencent.android.pad.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.appselector.StockWidget;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;
import com.tencent.android.pad.tt.TTBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import stubs.stock.StockServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StockWidgetTest {

	/** The desktop with 10001 logged in and its stocks in the widget; one login per test class (JVM). */
	static StockWidget loggedInWidget() throws Exception {
		ImStandIn.start();
		StockServer.start(Paths.get("stubs/stock/stock.json"), "127.0.0.1", 18200);
		DesktopActivity desktop = DesktopHost.start();
		ImStandIn.loginFromDesktop(desktop, "10001", "123456");
		StockWidget widget = (StockWidget) desktop.findWidgetByClass(StockWidget.class.getName());
		// The store may still be empty when loginFromDesktop returns, so this polls for both
		// entries before anything reads them.
		ImStandIn.await(() -> StockWidget.stockStore.getAStocks().size() == 2);
		return widget;
	}

	/** Indexes and the account's stocks by market; a row opens its page; the interval set in the settings refreshes. */
	@Test
	public void showsTheAccountsStocksOpensARowAndRefreshesOnTheSetInterval() throws Exception {
		StockWidget widget = loggedInWidget();
		ExpandableListView list = widget.findViewById(R.id.stock_list);
		StockMarketListAdapter adapter = (StockMarketListAdapter) list.getExpandableListAdapter();
		assertEquals("[沪深, 港股, 美股, 基金]", adapter.groupNames.toString());
		assertEquals("招商银行", ((StockItem) adapter.getChild(0, 0)).getName());
		// Group 1 is "港股" in groupNames, yet its header's stock_name field carries an index name,
		// not the market name.
		TextView index = adapter.getGroupView(1, true, null, list).findViewById(R.id.stock_name);
		assertEquals("恒生指数", index.getText().toString());

		View row = adapter.getChildView(1, 0, true, null, list);
		// The daily change comes from the server, so only its shape is checked: a sign, digits, a
		// point, exactly two decimals and a percent sign, e.g. "+1.25%".
		assertTrue(((TextView) row.findViewById(R.id.stock_range)).getText().toString().matches("[+-]\\d+\\.\\d\\d%"));
		row.performClick();
		assertEquals("http://stock-pages.example/hk/ggcx/00700.htm",
				ImStandIn.nextStarted(TTBrowserActivity.class).getStringExtra(TTBrowserActivity.EXTRA_URL));

		widget.findViewById(R.id.stock_config_btn).performClick();
		// The same intent is reused to build the settings activity and later to deliver its
		// result, so the widget can match the answer to its request.
		Intent asked = shadowOf(widget).getNextStartedActivityForResult().intent;
		StockPreferenceActivity settings = Robolectric.buildActivity(StockPreferenceActivity.class, asked).setup().get();
		ListPreference refresh = (ListPreference) settings.findPreference(StockPreferenceActivity.PREF_STOCK_REFRESH);
		// setValue on a ListPreference does not call the change listener, so the listener is
		// called here first and the value is stored only if it is accepted.
		if (settings.onPreferenceChange(refresh, "5000")) {
			refresh.setValue("5000");
		}
		settings.finish();
		// Robolectric does not pass results between separately built activities, so the settings'
		// result code is handed to the widget here.
		shadowOf(widget).receiveResult(asked, shadowOf(settings).getResultCode(), null);
		// The current first entry is kept so the wait below can tell a refreshed list from the old
		// one by object identity.
		StockItem before = StockWidget.stockStore.getAStocks().get(0);
		// Moves the main looper's clock 5 seconds ahead, matching the 5000 ms just chosen, so a
		// scheduled refresh falls due.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		ImStandIn.await(() -> StockWidget.stockStore.getAStocks().size() == 2 && StockWidget.stockStore.getAStocks().get(0) != before);
		assertEquals(5000, widget.delay);
	}
}
