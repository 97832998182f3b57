/*
 * Screen listing the user's stocks with a delete button per row, wrapped in the shared titled
 * frame. onCreate uses the loadSource extra to pick one of two sources in StockWidget.stockStore:
 * the store's current groups or its pending groups. Each populate method feeds the non-empty
 * groups into the adapter in this order: A-share, Hong Kong, US, then fund. A result for request
 * code 0 clears the store and refetches the list from the server through StockManageCallback.
 */
package com.tencent.android.pad.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.appselector.StockWidget;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.qplus.data.UserInfo;

import java.util.ArrayList;

public class StockManageActivity extends ImActivity {

    private static final String TAG = "StockManageActivity";
    
    private static final String LOAD_SOURCE_KEY = "loadSource";
    
    private StockListAdapter stockAdapter = new StockListAdapter();
    /**
     * One listener instance serves every row's delete button; rows tell stocks apart by the button
     * tag.
     */
    private View.OnClickListener deleteListener = new StockDeleteListener(
            this);

    private boolean loadFromSource;
    private ViewGroup addStockLayout;
    UserInfo userInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras, because getExtras() returns null without them
        // and this line would then throw. StockPreferenceActivity always puts this key.
        loadFromSource = getIntent().getExtras().getBoolean(LOAD_SOURCE_KEY);
        userInfo = ImManager.getMyInfo();
        
        // skinActive is cleared after super.onCreate, so it affects only later skin handling.
        skinActive = false;
        setContentView(R.layout.news_frame);
        // The inflated management layout is placed into the frame's content container, below the
        // title.
        View childView = LayoutInflater.from(this).inflate(
                R.layout.stock_manage, null);

        ((TextView) findViewById(R.id.title_text)).setText("股票管理");
        ((ViewGroup) findViewById(R.id.content)).addView(childView);

        stockAdapter.setDeleteClickListener(deleteListener);
        ((ListView) findViewById(R.id.stock_custom_list)).setAdapter(stockAdapter);

        addStockLayout = (ViewGroup)findViewById(R.id.add_stock_layout);
        addStockLayout.setOnClickListener(new AddStockListener(this));

        if (loadFromSource) {
            populateFromSourceStocks();
        } else {
            populateFromCustomStocks();
        }
    }

    public void back(View v) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Result code 0 is Activity.RESULT_CANCELED.
        this.setResult(0);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Only request code 0 reloads, whatever the resultCode. The store is emptied before
        // fetchStockList refills it.
        if (requestCode == 0) {
            StockWidget.stockStore.clear();
            StockService.fetchStockList(userInfo,
                    new StockManageCallback(this),
                    StockWidget.stockStore);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    final void populateFromCustomStocks() {

        stockAdapter.clear();

        // An empty snapshot leaves the adapter empty. Otherwise a group is added only when it is
        // non-empty, so a store holding just two US stocks yields one group.
        if (StockWidget.stockStore.snapshot.size() == 0) {
            stockAdapter.clear();
        } else {
            ArrayList<ArrayList<StockItem>> itemsList = new ArrayList<ArrayList<StockItem>>();
            if (StockWidget.stockStore.getPendingAStocks().size() > 0) {
                itemsList.add(StockWidget.stockStore.getPendingAStocks());
            }
            if (StockWidget.stockStore.getPendingHkStocks().size() > 0) {
                itemsList.add(StockWidget.stockStore.getPendingHkStocks());
            }
            if (StockWidget.stockStore.getPendingUsStocks().size() > 0) {
                itemsList.add(StockWidget.stockStore.getPendingUsStocks());
            }
            if (StockWidget.stockStore.getPendingFundStocks().size() > 0) {
                itemsList.add(StockWidget.stockStore.getPendingFundStocks());
            }
            // setItemGroups leaves notification to the caller, hence the explicit notify.
            stockAdapter.setItemGroups(itemsList);
            stockAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Same flow as populateFromCustomStocks, but it reads the store's current groups instead of
     * its pending ones; it is chosen when loadSource is true.
     */
    private void populateFromSourceStocks() {

        stockAdapter.clear();

        if (StockWidget.stockStore.snapshot.size() == 0) {
            stockAdapter.clear();
        } else {
            ArrayList<ArrayList<StockItem>> itemsList = new ArrayList<ArrayList<StockItem>>();
            if (StockWidget.stockStore.getAStocks().size() > 0) {
                itemsList.add(StockWidget.stockStore.getAStocks());
            }
            if (StockWidget.stockStore.getHkStocks().size() > 0) {
                itemsList.add(StockWidget.stockStore.getHkStocks());
            }
            if (StockWidget.stockStore.getUsStocks().size() > 0) {
                itemsList.add(StockWidget.stockStore.getUsStocks());
            }
            if (StockWidget.stockStore.getFundStocks().size() > 0) {
                itemsList.add(StockWidget.stockStore.getFundStocks());
            }
            stockAdapter.setItemGroups(itemsList);
            stockAdapter.notifyDataSetChanged();
        }
    }
}
