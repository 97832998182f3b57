/*
 * Lets a logged-in user search for strangers by number or by nickname and lists the results. When
 * not logged in the activity closes at once. Otherwise it wires both search buttons and the result
 * list to listener classes. The inherited friendManager serves as the list's adapter and scroll
 * listener, holding the inherited avatarCache as its stranger list, and onDestroy clears that
 * cache.
 */
package com.tencent.android.pad.im.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tencent.android.pad.im.friend.FriendManager;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.ListView;
import com.tencent.android.pad.ResourceIds.LayoutIds;
import com.tencent.android.pad.ResourceIds.ViewIds;

public class BuddySearchActivity extends AddFriendActivity {
	public static final String TAG = "BuddySearchActivity";
	ImageButton searchUinButton;
	EditText searchUinEdit;
	ImageButton searchNickButton;
	EditText searchNickEdit;
	ListView  resultList;
	FriendManager imManager;
	ProgressDialog progressDialog;


	// 表示item index被选中
	private int selectedIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Returns without setting a layout when not logged in, so none of the view fields are
        // assigned in that case.
        if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
            finish();
        } else {
            imManager = ImManager.getFriendsBo();
            setContentView(LayoutIds.buddy_search);
            searchUinButton = (ImageButton) findViewById(ViewIds.search_by_uin_btn);
            searchUinEdit = (EditText) findViewById(ViewIds.search_by_uin_edit);
            searchNickButton = (ImageButton) findViewById(ViewIds.search_by_nick_btn);
            searchNickEdit = (EditText) findViewById(ViewIds.search_by_nick_edit);
            resultList = (ListView) findViewById(ViewIds.buddy_search_listView);

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在查找好友...");
            // The adapter gets the cache before it is attached to the list below.
            friendManager.setStrangerList(avatarCache);
            BuddySearchItemClickListener listener = new BuddySearchItemClickListener(this);
            // Buttons inside list rows report through BuddySearchItemClickListener, separately
            // from the row-click listener set below.
            friendManager.setOnButtonClickListener(listener);

            searchUinButton.setOnClickListener(new SearchButtonClickListener(this));
            searchNickButton.setOnClickListener(new BuddySearchClickListener(this));
            resultList.setAdapter(friendManager);
            resultList.setOnItemClickListener(new BuddyItemClickListener(this));
            resultList.setOnScrollListener(friendManager);
        }
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Cleared after super.onDestroy, whether or not the login branch of onCreate ran.
        avatarCache.clear();
    }

}
