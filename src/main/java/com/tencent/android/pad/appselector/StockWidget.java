/*
 * Desktop activity that shows stock quotes in an expandable list backed by the static
 * StockSelection stockStore. onCreate builds the frame, registers for IM status changes, starts
 * the optional timed refresh, and loads online or offline depending on whether the status is at
 * least 30. Every load first shows a progress bar, then passes a StockLoadCallback to StockApi. On
 * success, onStockDataLoaded shows the list, expanded or not, and may trigger one reload; on
 * failure, updateEmptyState chooses between the error layout and the list. The refresh interval
 * comes from preferences and is reread when the preference screen returns.
 */
package com.tencent.android.pad.appselector;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.paranoid.ui.Frame;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.stock.StockApi;
import com.tencent.android.pad.stock.StockItem;
import com.tencent.android.pad.stock.StockMarketListAdapter;
import com.tencent.android.pad.stock.StockSelection;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.im.DimensionListener;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;

public class StockWidget extends DesktopWidgetActivity implements
		DimensionListener {

	private static final String TAG = "StockWidget";
	/**
	 * -1 turns timed refresh off. Any other value is the interval handed to TaskRunner.postDelayed
	 * by scheduleRefresh and StockRefreshTask, which rereads it on every run.
	 */
	public int delay = -1;
	private Frame homePage;
	private LinearLayout stockListLayout;
	private ExpandableListView stockListView;
	private StockMarketListAdapter stockAdapter;
	public final int initialMode = 1;
	private ViewGroup statButtonContainer;
	/** Set while the reload started by onStockDataLoaded for missing quotes is running. */
	private boolean reloadedForMissingQuotes = false;
	/**
	 * Static, so its contents outlive this activity and are shared with the adapter built in
	 * onCreate.
	 */
	public static StockSelection stockStore = new StockSelection();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LayoutInflater inflater = LayoutInflater.from(this);
		homePage = (Frame) inflater.inflate(R.layout.stock_home_page, null);
		setContentView(homePage);

		statButtonContainer = (ViewGroup) homePage.getStatusBar();

		this.getWindow().getLayoutInflater().inflate(R.layout.stock_stat_button,
				statButtonContainer);
		// The full-screen button lives in the status-bar layout inflated just above, so that
		// inflate must come first.
		super.setButton((ImageButton) statButtonContainer.findViewById(R.id.fullScreenButton));

		stockListView = (ExpandableListView) findViewById(R.id.stock_list);
		stockAdapter = new StockMarketListAdapter(StockWidget.stockStore);

		stockListView.setAdapter(stockAdapter);
		stockListLayout = (LinearLayout) findViewById(R.id.stock_list_layout);
		// Registers this activity for status changes until onDestroy; onDimensionChanged reloads
		// the list when the status crosses 30 or drops to 0.
		ImManagerImpExt.getInstance().addStatusListener(this);

		// read delay
		this.delay = readRefreshDelay();
		// delay must be read before this call, since scheduleRefresh does nothing while it is -1.
		scheduleRefresh();
		if (ImManagerImpExt.getInstance().getImStatus() >= 30) {
			loadOnline();
		} else {
			loadOffline();
		}
	}

	private int readRefreshDelay() {
		SharedPreferences sp = this.getSharedPreferences(
				"com.tencent.android.pad_preferences",
				Context.MODE_PRIVATE);
		String stringValue = sp.getString("stock_refresh", "-1");
		// A missing key yields -1. A stored value that is not an integer makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(stringValue);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// -1 means manual refresh, so a pending StockRefreshTask does not post itself again.
		this.delay = -1;
		ImManagerImpExt.getInstance().removeStatusListener(this);
		super.onDestroy();
	}

	private void loadOffline() {
		// Without a network the list is emptied at once, but the load below still runs, and its
		// callback decides what is shown.
		if (!DialogUtils.isNetworkAvailable(this)) {
			stockStore.clear();
			stockAdapter.notifyDataSetChanged();
		}
		showProgress();
		Logger.d(TAG, "Inside offLine State Method");
		StockApi.clearAndLoadStocks(ImManager.getMyInfo(),
				new StockLoadCallback(false), stockStore);
	}

	private void loadOnline() {
		showProgress();
		StockApi.fetchStocksFromServer(ImManager.getMyInfo(),
				new StockLoadCallback(true), stockStore);
		Logger.d(TAG, "" + stockStore.getDisplayStocks().size());
		Logger.d(TAG, "" + stockStore.snapshot.size());
	}

	public void showProgress() {
		ProgressBar pb = new ProgressBar(this);
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// The progress bar replaces the frame content until a StockLoadCallback swaps in the list
		// or the error layout.
		homePage.setContentWithParams(pb, params);
	}

	public void showLoadError() {
		homePage.setContentResource(R.layout.load_error);
	}

	public void config(View v) {
		add2u((short)81);
		Intent intent = new Intent();
		intent.setClassName("com.tencent.android.pad",
				"com.tencent.android.pad.stock.StockPreferenceActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 1 is the one onActivityResult checks before rereading the delay.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1 && resultCode == RESULT_OK) {
			Logger.d(TAG, "onActivityResult");
			// A new chain is started only if the refresh was off. A running StockRefreshTask
			// rereads delay on each run, so changing 60000 to 30000 just shortens its next post
			// and a new -1 ends it, while changing -1 to 60000 needs a new task.
			int delayOld = this.delay;
			this.delay = readRefreshDelay();
			// 处理用户选择手动刷新方式的情况
			if (delayOld == -1) {
				scheduleRefresh();
			}
		}
		// This block runs for any request code. When logged in, and unless the store holds exactly
		// three display stocks with an empty snapshot, the list is redrawn; an empty display list
		// also triggers a full reload.
		if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN
				&& (stockStore.getDisplayStocks().size() != 3 || stockStore.snapshot.size() != 0)) {
			stockAdapter.notifyDataSetChanged();
			if (stockStore.getDisplayStocks().size() == 0) {
				StockApi.clearAndLoadStocks(ImManager.getMyInfo(),
						new StockLoadCallback(false), stockStore);

			}
		}
	}

	/**
	 * View-taking entry point for a layout click binding; it forwards to the private refresh.
	 */
	public void refresh(View v) {
		refresh();
	}

	private void refresh() {
		add2u((short)80);
		// Without a network the store is cleared and a toast is shown instead of a request, so no
		// progress bar replaces the list.
		if (!DialogUtils.isNetworkAvailable(this)) {
			stockStore.clear();
			stockAdapter.notifyDataSetChanged();
			Toast.makeText(this, "没有寻找到可用网络，请先连接上网络", Toast.LENGTH_SHORT)
					.show();
		} else {
			showProgress();
			StockApi.refresh(ImManager.getMyInfo(),
					new StockLoadCallback(false), stockStore);
		}
	}

	/**
	 * Called by StockRefreshTask on each timed run.
	 */
	final void requestStockRefresh() {
		showProgress();
		StockApi.loadStocksWithLogin(ImManager.getMyInfo(),
				new StockLoadCallback(false), stockStore);
	}

	private void scheduleRefresh() {
		if (this.delay != -1) {
			// Each call starts a new self-reposting chain, which is why onActivityResult calls
			// this only when the old delay was -1.
			TaskRunner.postDelayed(new StockRefreshTask(this), this.delay);
		}

	}

	public void goRefresh(View v) {
		showProgress();
		StockApi.refresh(ImManager.getMyInfo(),
				new StockLoadCallback(false), stockStore);

	}

	/**
	 * forceRefresh is true only for loadOnline. It decides whether a successful load shows the
	 * list with every group expanded or as it stands.
	 */
	private class StockLoadCallback extends
			TaskRunner.AsyncCallback<ArrayList<StockItem>, Void> {

		public StockLoadCallback(boolean arg1) {
			super();
			forceRefresh = arg1;
		}

		/**
		 * Field initializers run before the constructor body, so the constructor's assignment wins
		 * over this false despite the declaration order.
		 */
		private boolean forceRefresh = false;

		@Override
		public void onSuccess(
				AsyncResult<ArrayList<StockItem>> result) {
			onStockDataLoaded(forceRefresh);

		}

		@Override
		public void onFailure(AsyncResult<Throwable> result) {
			// Failure does not touch the store; updateEmptyState judges from whatever the store
			// already holds.
			updateEmptyState();
		}
	}

	public void showExpandedList() {
		homePage.setContent(stockListLayout);
		// With no groups the list is still shown; only the expansion loop is skipped.
		if (stockAdapter.getStockGroups().size() == 0) {
			return;
		}
		for (int i = 0; i < stockAdapter.getGroupCount(); i++) {
			stockListView.expandGroup(i);
		}
	}

	private void onStockDataLoaded(boolean refresh) {
		stockAdapter.notifyDataSetChanged();
		// True when the snapshot holds more entries than getAllStocks, for example 5 against 2.
		boolean allStockExternalData = stockStore.getAllStocks().size() < stockStore.snapshot
				.size();

		// With no groups and missing quotes, the store is wiped and reloaded from scratch; the
		// reload is not repeated if its result stays the same.
		boolean mayReload = !reloadedForMissingQuotes;
		reloadedForMissingQuotes = false;
		// Trace: a first empty result with missing quotes reloads and sets the flag. That reload's
		// callback reads the flag into mayReload as false and clears it, so no second reload
		// follows, while a later load may reload again.
		if (stockStore.getDisplayStocks().size() == 0 && allStockExternalData && mayReload) {
			reloadedForMissingQuotes = true;
			stockStore.clear();
			stockStore.snapshot.clear();
			StockApi.clearAndLoadStocks(ImManager.getMyInfo(),
					new StockLoadCallback(false), stockStore);
		}

		if (refresh) {
			showExpandedList();
		} else {
			showListContent();
		}
	}

	public void showListContent() {
		homePage.setContent(stockListLayout);
	}

	private void updateEmptyState() {
		// The error layout is chosen when both the store and the display list are empty, or when
		// the snapshot is empty and exactly three stocks are displayed. Any other state shows the
		// expanded list.
		if ((stockStore.size() == 0 && stockStore.getDisplayStocks().size() == 0)
				|| (stockStore.snapshot.size() == 0 && stockStore
						.getDisplayStocks().size() == 3)) {
			showLoadError();
		} else {
			showExpandedList();
		}
	}

	@Override
	public void onDimensionChanged(int aDimensionId, int aDimensionValue) {
		// Dimension 0 at 30 or above reloads online and swallows any exception. A value of 0 on
		// any dimension clears both store and snapshot, then loads offline. Other values are
		// ignored.
		if (aDimensionValue >= 30
				&& aDimensionId == 0) {
			try {
				loadOnline();
			} catch (Exception e) {
				return;
			}
		} else if (aDimensionValue == 0) {
			stockStore.clear();
			stockStore.snapshot.clear();
			loadOffline();
		}

	}

}
