/*
 * Runs a multi-page setup screen for a home-screen message widget: stepFlipper holds the pages,
 * onCreate binds the views and the account input, and a login result delivered to onActivityResult
 * loads the buddy list and moves to the friend-choosing page. There, a grouped list and a
 * searchable flat list share the same selectedBuddies list and uin-to-CheckBox map with this
 * activity, and up to MAX_FLOW_FRIENDS chosen friends appear as avatar slots that remove a friend
 * when tapped. userInfo is set only by a successful login result, so loadBuddyGroups and
 * refreshFlowFriends must run after it. The account-history popup is built by createAccountPopup
 * and must exist before it is shown.
 */
package com.tencent.android.pad.im.widget;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.tencent.android.pad.R;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.android.pad.ui.LoginSettings;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Several listeners are created with this activity passed in, so they share its package-visible
 * fields rather than holding state of their own.
 */
public class MessageWidgetConfigure extends Activity {
	static final String passwordMask = "**********";
	private static final String TAG = "MessageWidgetConfigure";
	public static final int REQUEST_CODE_LOGIN = 10;
	public static final int MAX_FLOW_FRIENDS = 6;

	private static final String TITLE_ACCOUNT_STEP = "绑定QQ帐号";
	static final String TITLE_INPUT_ACCOUNT_STEP = "轻松两步，设置QQ小插件：输入帐户";
	static final String TITLE_FRIEND_STEP = "轻松两步，设置QQ小插件：设置关注好友";

	static final Uri CONTENT_URI = Uri.parse("content://com.android.launcher2.settings/favorites?notify=false");
	
	PopupWindow accountPopup;

	BuddyListAdapter groupAdapter;
	FriendListAdapter searchAdapter;
	Filter friendFilter;

	private BuddyList buddyList = new BuddyList();
	private List<BuddyInfo> allBuddies = new ArrayList<BuddyInfo>();
	
	/**
	 * Values start as null when loaded from preferences in loadBuddyGroups, so any reader of this
	 * map must handle a key that has no CheckBox yet.
	 */
	Map<String, CheckBox> checkBoxes = new HashMap<String, CheckBox>();// key = buddy_uin,value = checkbox;
	/**
	 * Shared by reference with both list adapters and the avatar slots; refreshFlowFriends indexes
	 * the six-slot arrays by position in this list, so it must never hold more than
	 * MAX_FLOW_FRIENDS entries.
	 */
	List<BuddyInfo>       selectedBuddies = new ArrayList<BuddyInfo>(MAX_FLOW_FRIENDS); // 目前选中的最多MAX_FLOW_FRIENDS个好友.

	LoginSettings headCache = new LoginSettings();

	/**
	 * Stays INVALID_APPWIDGET_ID when the activity is started without the widget id extra.
	 */
	int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	String[] accounts;
	WidgetUserInfo userInfo;


	TextView titleView;
	ViewFlipper stepFlipper;

	private Button tipNextStepButton;
	AutoCompleteTextView usernameInput;
	EditText passwordInput;
	private ViewFlipper accountChoiceFlipper;
	Button nextStepButton;

	// 第二个界面的控件
	EditText searchInput;
	ImageButton searchButton;
	ViewFlipper listFlipper;
	ExpandableListView groupList;
	ListView filterListView;
	ImageView clearSearchButton;
	Button finishButton;

	ProgressDialog progressDialog;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.v(TAG, "onCreate");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The widget host passes the id of the widget being placed; without it the default
			// keeps the invalid id.
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// 仅在安装widget时上报统计
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			// Recorded only when a widget id was supplied, so opening this screen for any other
			// reason is not counted.
			StatReporter.getInstance().recordUse((short) 140);
		}
		
		setContentView(R.layout.messagewidget_configure);
		stepFlipper = (ViewFlipper)findViewById(R.id.widget_flipper);
		
		searchInput  = (EditText)findViewById(R.id.search_friend_autocomplete);
		searchButton = (ImageButton)findViewById(R.id.widget_friend_searchButton);
		listFlipper  = (ViewFlipper)findViewById(R.id.list_flipper);
		groupList    = (ExpandableListView)findViewById(R.id.group_list);
		filterListView = (ListView)findViewById(R.id.filter_friend_lsit);
		finishButton = (Button)findViewById(R.id.finish_btn);
		
		// Registered before the adapters exist; the watcher checks searchAdapter for null, so
		// typing before login has no filtering effect.
		searchInput.addTextChangedListener(new SearchTextWatcher());
		
		titleView  = (TextView)findViewById(R.id.widget_title);
        clearSearchButton = (ImageView)findViewById(R.id.friendsearch_clear_btn);
		
        // Footer of the search results list, labelled as a return to the full friend list and
        // wired to PreviousPageClickListener.
        TextView footerTxt = new TextView(this);
		footerTxt.setOnClickListener(new PreviousPageClickListener(this));
		clearSearchButton.setOnClickListener(new ClearTextClickListener(this));
		SearchClickListener searchClickListener  = new SearchClickListener(this);
		searchButton.setOnClickListener(searchClickListener);
		
		footerTxt.setHeight(60);
		footerTxt.setTextColor(Color.BLACK);
		footerTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		footerTxt.setGravity(Gravity.CENTER_VERTICAL);
		footerTxt.setPadding(5, 0, 0, 0);
		footerTxt.setText("<< 返回好友列表");
		footerTxt.setVisibility(View.VISIBLE);
		filterListView.addFooterView(footerTxt);
		
		// initLoginViews must run here because onActivityResult and the other listeners read
		// usernameInput and nextStepButton; findFlowViews fills the slot arrays that
		// refreshFlowFriends indexes.
		initLoginViews();
		findFlowViews();
	}
	
	//右侧流动好友对象
	public RelativeLayout []flowFriendViews = new RelativeLayout[MAX_FLOW_FRIENDS];
	//右侧流动好友对象头像
	URLImageView []flowHeadImages = new URLImageView[MAX_FLOW_FRIENDS];
	//右侧流动好友对象 删除按钮
	ImageView[] flowBtnImages = new ImageView[MAX_FLOW_FRIENDS];
	
	LinearLayout flowFriendLayout;
	
	/**
	 * Fills the three parallel arrays so that index i of each refers to the same on-screen slot;
	 * the arrays have MAX_FLOW_FRIENDS entries, and six are filled here.
	 */
	private void findFlowViews(){
		flowFriendViews[0] = (RelativeLayout)findViewById(R.id.widget_flow_friend0);
		flowFriendViews[1] = (RelativeLayout)findViewById(R.id.widget_flow_friend1);
		flowFriendViews[2] = (RelativeLayout)findViewById(R.id.widget_flow_friend2);
		flowFriendViews[3] = (RelativeLayout)findViewById(R.id.widget_flow_friend3);
		flowFriendViews[4] = (RelativeLayout)findViewById(R.id.widget_flow_friend4);
		flowFriendViews[5] = (RelativeLayout)findViewById(R.id.widget_flow_friend5);

		flowHeadImages[0] = (URLImageView)findViewById(R.id.widget_flow_headImage0);
		flowHeadImages[1] = (URLImageView)findViewById(R.id.widget_flow_headImage1);
		flowHeadImages[2] = (URLImageView)findViewById(R.id.widget_flow_headImage2);
		flowHeadImages[3] = (URLImageView)findViewById(R.id.widget_flow_headImage3);
		flowHeadImages[4] = (URLImageView)findViewById(R.id.widget_flow_headImage4);
		flowHeadImages[5] = (URLImageView)findViewById(R.id.widget_flow_headImage5);
		
		flowBtnImages[0] = (ImageView)findViewById(R.id.widget_flow_btnImage0);
		flowBtnImages[1] = (ImageView)findViewById(R.id.widget_flow_btnImage1);
		flowBtnImages[2] = (ImageView)findViewById(R.id.widget_flow_btnImage2);
		flowBtnImages[3] = (ImageView)findViewById(R.id.widget_flow_btnImage3);
		flowBtnImages[4] = (ImageView)findViewById(R.id.widget_flow_btnImage4);
		flowBtnImages[5] = (ImageView)findViewById(R.id.widget_flow_btnImage5);
		flowFriendLayout = 	(LinearLayout)findViewById(R.id.widget_flow_friend_layout);
	}
	
	/**
	 * Each instance is bound to one slot when refreshFlowFriends assigns the buddy uin at that
	 * slot.
	 */
	class BuddyRemoveListener implements View.OnClickListener{
		
		private String uin;
		public BuddyRemoveListener(String uin){
			this.uin = uin;
		}
		@Override
		public void onClick(View arg0) {
			removeBuddy(uin);
		}
	}
	
	class SearchTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		/**
		 * Any change flips listFlipper from the group list (child 0) to the search list (child 1).
		 * An empty string hides the clear button and sets listEnabled to false, but the filter
		 * still runs, so clearing the text leaves the search list showing, with the list turned
		 * off.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(searchInput != null){
				String filterStr = searchInput.getText().toString();
				if(listFlipper != null){
					if(listFlipper.getDisplayedChild() == 0){
						listFlipper.showNext();
					}
					if(clearSearchButton != null && searchAdapter != null){
						if(filterStr.equals("")){
							clearSearchButton.setVisibility(View.INVISIBLE);
							searchAdapter.listEnabled = false;
						}else{
							clearSearchButton.setVisibility(View.VISIBLE);
							searchAdapter.listEnabled = true;
						}					
						searchAdapter.getFilter().filter(filterStr);
					}
				}					
			}			
		}
	}
	
	/**
	 * Fills slots 0..n-1 from selectedBuddies in list order and blanks the remaining slots. For
	 * example, with two selected buddies, slots 0 and 1 show avatars and are clickable, while
	 * slots 2 to 5 are made non-clickable with their images hidden. userInfo must be non-null
	 * because its ptuin and skey are passed to the avatar loader.
	 */
	public void refreshFlowFriends(){
		int position = 0;
		for(BuddyInfo buddy : selectedBuddies) {
			flowFriendViews[position].setClickable(true);

			// A new listener is set on every refresh so that each slot removes whichever buddy now
			// sits at that position after earlier removals shift the list.
			flowFriendViews[position].setOnClickListener(new BuddyRemoveListener(buddy.getUin()));
			
			AvatarDrawable drawable = HeadImgLoader.getHeadImgUri(this, buddy.getUin(), userInfo.getPtuinAndSkey());
			
			drawable.setDisplaySize(100);

			flowHeadImages[position].setImageDrawable(drawable);
			flowHeadImages[position].setVisibility(View.VISIBLE);
			flowBtnImages[position].setVisibility(View.VISIBLE);
			
			position++;
		}
		
		while(position < MAX_FLOW_FRIENDS) {
			flowFriendViews[position].setClickable(false);
			flowHeadImages[position].setVisibility(View.INVISIBLE);
			flowBtnImages[position].setVisibility(View.INVISIBLE);
			position++;
		}
	}
	
	/**
	 * Unchecks the buddy's CheckBox if one is mapped, removes the first matching uin from
	 * selectedBuddies, and drops the map entry, then redraws the slots so the rest shift left.
	 */
	private void removeBuddy(String uin) {
		CheckBox CheckBox = checkBoxes.get(uin);
		if(CheckBox != null) {
			CheckBox.setChecked(false);
		}
		
		for(BuddyInfo buddy : selectedBuddies) {
			if(buddy.getUin() != null) {
				if(uin.equals(buddy.getUin())) {
					selectedBuddies.remove(buddy);
					// Leaving the loop right after remove stops the for-each iterator from being
					// advanced over the changed list.
					break;
				}
			}
		}
		
		checkBoxes.remove(uin);
		
		refreshFlowFriends();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The popup is anchored to this window, so it is dismissed whenever the activity pauses.
		if(accountPopup != null && accountPopup.isShowing()){
			accountPopup.dismiss();
		}
		Logger.v(TAG, "onPause");
	}	

	@Override
	public void onBackPressed() {
		if(listFlipper.getDisplayedChild() == 1){
			listFlipper.showPrevious();
		}else{
			int pageIndex = stepFlipper.getDisplayedChild();
			if (pageIndex > 0) {
				if (pageIndex == 1) {
					titleView.setText(TITLE_ACCOUNT_STEP);
					stepFlipper.showPrevious();
				} else if (pageIndex == 2) {
					titleView.setText(TITLE_INPUT_ACCOUNT_STEP);
					stepFlipper.showPrevious();
				}
			} else {
				super.onBackPressed();
			}
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this activity always rewinds to the first step page.
		while (stepFlipper.getDisplayedChild() > 0)
			stepFlipper.showPrevious();
	}

	private void initLoginViews() {
		Context context = getApplicationContext();
		usernameInput = (AutoCompleteTextView) findViewById(R.id.widget_username);
		passwordInput = (EditText) findViewById(R.id.widget_password);
		usernameInput.addTextChangedListener(new PasswordTextWatcher(this, context));
		usernameInput.setOnClickListener(new SelectAllClickListener(this));
		usernameInput.setOnEditorActionListener(new EditorActionListener(this));
		// Prefills the last uin used; the text watcher added just above therefore also sees this
		// initial text.
		String lastUsedUin = WidgetPrefs.getLastUseUin(this);
		usernameInput.setText(lastUsedUin);
		tipNextStepButton = (Button)findViewById(R.id.tip_nextstep_button);
		tipNextStepButton.setOnClickListener(new NextPageClickListener(this));
		nextStepButton = (Button) findViewById(R.id.nextstep_button);
		// Also made clickable again in onActivityResult whenever the login request returns.
		nextStepButton.setClickable(true);
		nextStepButton.setOnClickListener(new LoginClickListener(this));
		accountChoiceFlipper = (ViewFlipper) findViewById(R.id.widget_choice_account_btn_vf);
		accountChoiceFlipper.setDisplayedChild(0);
		// Feeds AccountListAdapter; the array is read by position, so it must not change while the
		// popup list is showing.
		accounts = WidgetPrefs.getUinList(this);
		ImageView choiceBtn = (ImageView) (accountChoiceFlipper.findViewById(R.id.widget_choice_account_btn));
		
		choiceBtn.setOnClickListener(new KeyboardToggleListener(this));
	}
	
	final void showLoginError(String fail_tips) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("登录失败")
				.setMessage(fail_tips)
				.setPositiveButton("设置网络",
						new WirelessSettingsListener(this))
				.setNegativeButton("取消", new NoOpDialogListener(this));
		builder.create().show();
	}

	/**
	 * accountPopup must already have been built by createAccountPopup; child 1 of
	 * accountChoiceFlipper marks the popup as open, and dismissAccountPopup sets it back to 0.
	 */
	final void showAccountPopup() {
		accountChoiceFlipper.setDisplayedChild(1);
		accountPopup.showAsDropDown(findViewById(R.id.widget_uin_layout));
	}
	
	public void hideSoftKeyboard() {
		// Each guard avoids a null focus view, service or window token before hiding the keyboard.
		if (getCurrentFocus() != null && getSystemService(Context.INPUT_METHOD_SERVICE) != null && getCurrentFocus().getWindowToken() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	final void createAccountPopup() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View popupView = inflater.inflate(R.layout.login_account_list, null);
		ListView list = (ListView) popupView
				.findViewById(R.id.account_list_view);
		// The list takes the width of the uin input row at the moment this is called; before that
		// row has been laid out, getWidth returns 0.
		int w = findViewById(R.id.widget_uin_layout).getWidth();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		list.setLayoutParams(params);
		list.setAdapter(new AccountListAdapter());

		accountPopup = new PopupWindow(popupView);
		accountPopup.setContentView(popupView);
		accountPopup.setAnimationStyle(0);
		accountPopup.setWindowLayoutMode(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// A focusable popup takes key and touch focus while it is shown.
		accountPopup.setFocusable(true);

		popupView.setOnTouchListener(new OutsideTouchListener(this, popupView));
	}
	
	final void dismissAccountPopup() {
		accountChoiceFlipper.setDisplayedChild(0);
		accountPopup.dismiss();
	}
	
	class AccountListAdapter extends BaseAdapter {
		final MessageWidgetConfigure configure = MessageWidgetConfigure.this;

		@Override
		public int getCount() {
			return accounts != null ? accounts.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return accounts != null ? accounts[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Views may be recycled, so the click and delete listeners are rebound on every call with
		 * the current position, not only when the view is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(MessageWidgetConfigure.this);
				convertView = inflater.inflate(
						R.layout.widget_login_account_item, null);
			}
			convertView.setOnClickListener(new RecentItemOpenClick(this,
					position));
			TextView label = (TextView) convertView
					.findViewById(R.id.account_item_uin);
			label.setText(accounts[position]);

			ImageView deleteBtn = (ImageView) convertView
					.findViewById(R.id.account_item_delete);
			deleteBtn.setOnClickListener(new RecentItemDeleteClick(this,
					position));
			return convertView;
		}
	}
	
	/**
	 * Puts the cursor after the chosen uin so further typing appends to it.
	 */
	public void selectAccount(int position) {
		usernameInput.setText(accounts[position]);
		usernameInput.setSelection(usernameInput.getText().length());
	}

	/**
	 * Only REQUEST_CODE_LOGIN is handled. On RESULT_OK with KEY_BOOLEAN_RESULT true, the returned
	 * user info and buddy groups replace the current ones and the friend page is loaded. On
	 * RESULT_OK with the flag false, any fail_tips text is shown as a toast. Other result codes
	 * only re-enable the button.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.v("Widget onActivityResult",
				"result = " + requestCode + "," + resultCode + "," + data);
		switch (requestCode) {
		case REQUEST_CODE_LOGIN:
			nextStepButton.setClickable(true);
			if (resultCode == RESULT_OK) {
				Logger.v("AccountManager.KEY_BOOLEAN_RESULT ", String.valueOf(data
						.getBooleanExtra(AccountManager.KEY_BOOLEAN_RESULT,
								false)));
				if (data.getBooleanExtra(AccountManager.KEY_BOOLEAN_RESULT,
						false)) {
					// An empty nick is replaced by the uin so that a display name is always
					// present.
					userInfo = (WidgetUserInfo) data.getSerializableExtra("widget_userinfo");
					if (TextUtils.isEmpty(userInfo.getNick())) {
						userInfo.setNick(userInfo.getUin());
					}
					BuddyList group = (BuddyList) data.getExtras().get(
							"buddyGroup");
					boolean alreadyLogin = data.getBooleanExtra(
							"alreadyLogin", false);
					if (alreadyLogin) {
						TextUtils.equals(group.getBuddyGroupName(0), "在线好友");
					} else {
						Toast.makeText(this, getString(R.string.widget_login_ok), Toast.LENGTH_SHORT).show();
					}
					// buddyList must be replaced before loadBuddyGroups, because both
					// collectAllBuddies and the group adapter read it.
					buddyList = group;
					loadBuddyGroups();
				} else {
					String fail_tips = data.getStringExtra("fail_tips");
					if (!TextUtils.isEmpty(fail_tips))
						Toast.makeText(this, fail_tips, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Advances to the next step page, then rebuilds the selection from the saved followed uins for
	 * this user, keeping only those that still appear among the server buddies. For example, if
	 * prefs hold A, B and C and the server returns A and C, buddyMap has 2 entries against 3 keys,
	 * so B is removed from checkBoxes and selectedBuddies becomes [A, C] in prefs order. If either
	 * list is empty, the keys stay as loaded and selectedBuddies stays empty.
	 */
	private void loadBuddyGroups() {
		stepFlipper.showNext();
		
		allBuddies.clear();
		allBuddies.addAll(collectAllBuddies());
		
		List<Pair<String, String>> followUinNickList = WidgetPrefs.getFlowUinNickList(this, userInfo.getUin());
		
		// sync checkbox map with preferences		
		checkBoxes.clear();
		Map<String, BuddyInfo> buddyMap = new HashMap<String, BuddyInfo>();
		
		selectedBuddies.clear();

		// put followed uins from prefs into the checkbox map
		for (Pair<String, String> p : followUinNickList)
			checkBoxes.put(p.first, null);
		
		// try to sync buddies with preferences values
		if (!allBuddies.isEmpty() && !checkBoxes.isEmpty()) {
			// put server buddy into buddyMap
			for (BuddyInfo info : allBuddies)
				if (checkBoxes.containsKey(info.getUin()))
					buddyMap.put(info.getUin(), info);

			// When the sizes match, every saved uin was found, so pruning is skipped.
			if (buddyMap.size() != checkBoxes.size()) {
				// remove server invalid uins from checkbox
				Iterator<String> uinIterator = checkBoxes.keySet().iterator();
				while (uinIterator.hasNext())
					if (!buddyMap.containsKey(uinIterator.next()))
						uinIterator.remove();
			}

			// add remaining buddies from prefs valueList
			selectedBuddies.clear();
			for (Pair<String, String> p : followUinNickList)
				if (buddyMap.containsKey(p.first))
					selectedBuddies.add(buddyMap.get(p.first));
		}

		// Posted before the adapters below are created and assigned.
		TaskRunner.post(new DeferredInitRunnable(this));

		groupAdapter = new BuddyListAdapter(this, buddyList, selectedBuddies, userInfo.getPtuinAndSkey(), checkBoxes);
		groupList.setAdapter(groupAdapter);
		
		// Every group except the first is collapsed, so the friend list opens with only group 0
		// expanded.
		for (int i = 1; i < buddyList.buddyGroupCount(); i++) {
			groupList.collapseGroup(i);
		}
		
		// 默认展开好友分组
		groupList.expandGroup(0);
		// This cast relies on allBuddies being created as an ArrayList in its field initializer.
		searchAdapter = new FriendListAdapter(this, (ArrayList<BuddyInfo>)allBuddies,selectedBuddies,userInfo.getPtuinAndSkey(),checkBoxes);
		filterListView.setAdapter(searchAdapter);
		
		// Set after the adapters so that saving sees the selection rebuilt above.
		finishButton.setOnClickListener(new FollowSaveClickListener(this));
	}
		
	protected void showLoadingDialog() {
		// Id 0 is routed to onCreateDialog, which creates the dialog once and then reuses it.
		showDialog(0);
	}

	protected void dismissLoadingDialog() {
		// dismissDialog throws if dialog 0 was never shown, so any exception is ignored to make
		// this safe to call at any time.
		try {
			dismissDialog(0);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("正在获取好友信息......");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new CancelFinishListener(this));
		return loadingDialog;
	}
	
	/** 收集好友列表。*/
	private ArrayList<BuddyInfo> collectAllBuddies() {
		// A set merges buddies that appear in more than one group, as judged by BuddyInfo's equals
		// and hashCode, so the resulting list order is not the group order.
		Set<BuddyInfo> allBuddies = new HashSet<BuddyInfo>();
		if(buddyList != null) {
			for(int index = 0; index < buddyList.buddyGroupCount(); ++index) {
		        // 加入所有好友 
		        for(BuddyInfo buddy : buddyList.getBuddyGroup(index).getBuddyInfoList()) {
		        	allBuddies.add(buddy);
		        }
			}
		}

		return new ArrayList<BuddyInfo>(allBuddies);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// dismissAccountPopup is used rather than dismiss so that accountChoiceFlipper is also set
		// back to its closed state.
		if(accountPopup != null && accountPopup.isShowing()){
			dismissAccountPopup();
		}
		super.onConfigurationChanged(newConfig);
	}
	
}
