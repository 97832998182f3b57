/*
 * Stock search screen. Text typed into the input drives SearchTextWatcher requests, and their
 * results land in searchAdapter. The back area clears the list and closes the screen, and the
 * search area gets a StartSearchListener. userInfo, searchAdapter and searchData are
 * package-visible and are read directly by those helper classes.
 */
package com.tencent.android.pad.stock;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.data.UserInfo;

public class StockSearchActivity extends ImActivity {

    private ViewGroup searchLayout;
    private ViewGroup backLayout;
    private ListView resultList;
    private EditText searchInput;

    private ViewGroup noMatchLayout;

    UserInfo userInfo; 
    StockSearchAdapter searchAdapter; 

    private static final String TAG = "StockSearchActivity";
    /**
     * One StockSearchData is shared by every request, and callbacks read the latest stocks from it
     * after a success.
     */
    StockSearchData searchData = new StockSearchData();
    
    private String lastKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        userInfo = ImManager.getMyInfo();
        searchAdapter = new StockSearchAdapter(userInfo);        
        
        setContentView(R.layout.stock_search);
        skinActive = false;
        searchLayout = (ViewGroup) findViewById(R.id.search_stock_layout);
        backLayout = (ViewGroup) findViewById(R.id.search_back_layout);
        resultList = (ListView) findViewById(R.id.list_view_searchfriend);
        searchInput = (EditText) findViewById(R.id.stock_search_input);
        noMatchLayout = (ViewGroup)findViewById(R.id.no_match_layout);

        searchInput.requestFocus();

        searchLayout.setOnClickListener(new StartSearchListener(this));
        backLayout.setOnClickListener(new ClearAndCloseListener(this));

        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        // The adapter keeps the input so SearchResultCallback can compare a reply's keyword with
        // the current text.
        searchAdapter.setSearchInput(searchInput);
        searchAdapter.setEmptyView(noMatchLayout);
        noMatchLayout.setVisibility(ViewGroup.GONE);
        resultList.setAdapter(searchAdapter);
    }
    
    @Override
    public void onBackPressed() {
        // While the app config reports busy, back presses are ignored and the screen stays open.
        if (!BaseDesktopApplication.appConfig.isBusy()) {
            searchAdapter.clear();
            searchAdapter.notifyDataSetChanged();
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // 0 is Activity.RESULT_CANCELED.
        this.setResult(0);
        super.onDestroy();
    }

}
