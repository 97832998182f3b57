/*
 * Starts from a stock widget with an account logged in and opens stock management through the
 * widget's settings screen. Each activity is built by Robolectric from the intent the previous
 * screen started. Searches are typed into StockSearchActivity, and the test waits on its adapter
 * and on search.searchData. Results reach the manage list by handing the search intent back
 * through receiveResult. Toasts report whether adding or deleting worked, and the list count moves
 * 5 → 6 → 5.
 */
package com.tencent.android.pad.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.appselector.StockWidget;
import com.tencent.android.pad.im.ui.ImStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Managing the account's stocks; a class of its own, since the IM client logs in once per JVM. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StockManageTest {

	/** Settings -> manage: the list; add -> search by name and by code, add one, a second add refused; delete one. */
	@Test
	public void searchesAddsAndDeletesStocks() throws Exception {
		StockWidget widget = StockWidgetTest.loggedInWidget();
		widget.findViewById(R.id.stock_config_btn).performClick();
		// The settings screen is built from the intent the config button started for a result.
		StockPreferenceActivity settings = Robolectric.buildActivity(StockPreferenceActivity.class,
				shadowOf(widget).getNextStartedActivityForResult().intent).setup().get();
		// A null screen is passed; only the clicked preference matters to the handler.
		settings.onPreferenceTreeClick(null, settings.findPreference(StockPreferenceActivity.PREF_STOCK_MANAGE));
		StockManageActivity manage = Robolectric.buildActivity(StockManageActivity.class, ImStandIn.nextStarted(StockManageActivity.class)).setup().get();
		ListView stocks = manage.findViewById(R.id.stock_custom_list);
		assertEquals(5, stocks.getAdapter().getCount());

		manage.findViewById(R.id.add_stock_layout).performClick();
		Intent asked = shadowOf(manage).getNextStartedActivityForResult().intent;
		StockSearchActivity search = Robolectric.buildActivity(StockSearchActivity.class, asked).setup().get();
		ListView results = search.findViewById(R.id.list_view_searchfriend);
		EditText input = search.findViewById(R.id.stock_search_input);
		// the answer to a text cleared before it came is not listed
		input.setText("招商");
		// Clearing the text before the answer for "招商" arrives: after the answer is in searchData
		// and the looper has run, the list must still be empty.
		input.setText("");
		StockSearchData answers = search.searchData;
		ImStandIn.await(() -> !answers.getStocks().isEmpty());
		// Delivers the queued UI work, so an answer that was wrongly accepted would be visible in
		// the adapter.
		ShadowLooper.idleMainLooper();
		assertEquals(0, results.getAdapter().getCount());
		input.setText("招商");
		ImStandIn.await(() -> results.getAdapter().getCount() == 1);
		input.setText("600519");
		ImStandIn.await(() -> results.getAdapter().getCount() == 1 && "贵州茅台".equals(((StockSearchResult) results.getAdapter().getItem(0)).getStockName()));
		// The click goes to the row view that the adapter builds, which is where its listener
		// sits.
		results.getAdapter().getView(0, null, results).performClick();
		ImStandIn.await(search::isFinishing);
		assertEquals("添加自选股成功", ShadowToast.getTextOfLatestToast());
		// Result code 0 is Activity.RESULT_CANCELED with no data, yet the list is expected to grow
		// to 6, so the reload does not depend on an OK result.
		shadowOf(manage).receiveResult(asked, 0, null);
		ImStandIn.await(() -> stocks.getAdapter().getCount() == 6);

		search = Robolectric.buildActivity(StockSearchActivity.class, asked).setup().get();
		ListView again = search.findViewById(R.id.list_view_searchfriend);
		((EditText) search.findViewById(R.id.stock_search_input)).setText("zsyh");
		ImStandIn.await(() -> again.getAdapter().getCount() == 1);
		again.getAdapter().getView(0, null, again).performClick();
		// Its single result is a stock the account already has, so the add is refused with this
		// toast.
		ImStandIn.await(() -> "添加自选股失败,股票已经定制".equals(ShadowToast.getTextOfLatestToast()));

		// Deletes the first row; the positive button of the confirmation dialog performs the
		// delete, leaving 万科A first.
		stocks.getAdapter().getView(0, null, stocks).findViewById(R.id.stock_delete_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ImStandIn.await(() -> stocks.getAdapter().getCount() == 5);
		assertEquals("删除自选股成功", ShadowToast.getTextOfLatestToast());
		assertEquals("万科A", ((StockItem) stocks.getAdapter().getItem(0)).getName());
	}
}
