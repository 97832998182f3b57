/*
 * Runs the sign-in popup: it builds the login form, starts and binds the background service, and
 * then either skips the form, fills it from the last used account, or logs in at once. A login
 * goes through performLogin, doLogin, the verification-code check, LoginCallBack, doPtLogin and
 * PtLoginCallBack, then loginWithSession and loginListener, and ends in onQQLogin or loginFail.
 * The shared userinfo object carries the uin, the password forms, the online state and the login
 * state between these steps; its DOINGLOGIN state blocks a second login. showDialog runs a
 * background thread that animates a wait panel through the handler until hideLoginDialog or
 * resetLoginDialog clears dialogShowing.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.tencent.android.pad.R;
import com.tencent.android.pad.account.BuddyGroup;
import com.tencent.android.pad.account.GroupList;
import com.tencent.android.pad.account.QQServiceListener;
import com.tencent.android.pad.account.UserInfo;
import com.tencent.android.pad.account.UserStatus;
import com.tencent.android.pad.account.UserStatus.LoginState;
import com.tencent.android.pad.account.UserStatus.OnlineState;
import com.tencent.android.pad.session.SessionHelper;
import com.tencent.android.pad.im.service.LoginFacade;
import com.tencent.android.pad.im.service.PtLoginResult;
import com.tencent.android.pad.im.service.QQService;
import com.tencent.android.pad.im.utils.login.LoginListener;
import com.tencent.android.pad.paranoid.IParanoidBroadcast;
import com.tencent.android.pad.paranoid.IParanoidCallBack;
import com.tencent.android.pad.paranoid.desktop.PopupActivity;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.paranoid.view.NavigationBar;
import com.tencent.android.pad.tt.TTBrowserActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own service connection, click, long-click, editor-action and service
 * listener, so these events all arrive at the methods below.
 */
public class LoginActivity extends PopupActivity 
	implements ServiceConnection, OnClickListener, OnLongClickListener, OnEditorActionListener, QQServiceListener {
	/**
	 * Shown in the password box instead of a stored hash. Any field that equals it means "use the
	 * saved password", not typed text.
	 */
	private static final String PASSWORD_MASK = "**********";
	public static final int ACTION_GO = 2;
	/**
	 * Intent extra that, together with the account's stored auto-login flag, lets performLogin log
	 * in without reading the form.
	 */
	public static final String AUTO_LOGIN = "auto_login";
	
	@Inject
	RecentUinStore accountStore;
	
	@Inject
	LoginFacade loginService;
	
	/**
	 * 控制登录/注册/验证码对话框的切换
	 */
	ViewFlipper dialogFlipper;
	/**
	 * 控制帐号列表中的单选按钮
	 */
	ViewFlipper accountFlipper;
	/**
	 * 控制验证码显示图片/等待动画
	 */
	ViewFlipper vcodeFlipper;
	/**
	 * 控制对话框/等待动画的切换
	 */
	ViewSwitcher dialogSwitcher;
	
	/**
	 * 用于控制线程执行结束
	 */
	boolean dialogShowing = true;

	/**
	 * Thread started by each showDialog call; set to null when the dialog is hidden or reset, but
	 * nothing in this class joins or stops it.
	 */
	Thread loginThread;

	/**
	 * 帐号列表
	 */
	String[] accountList;
	/**
	 * Created in createAccountSelector only when a uin list exists, so code that touches it first
	 * checks it for null.
	 */
	PopupWindow accountPopup;

	Button loginButton;
	ImageButton closeButton;
	View uinLayout;
	AutoCompleteTextView usernameInput;
	EditText passwordInput;
	CheckBox rememberPwdBox;
	CheckBox autoLoginBox;
	/**
	 * Preferred dialog width in dp; setupDialogLayout turns it into pixels and caps it at the
	 * shorter screen side.
	 */
	int dialogWidthDp = 320;

	/**
	 * 用于在保存用户登录配置时，记录在线状态，保存密码，自动登录的设置
	 */
	String onlineStatus = "10";
	
	/**
	 * Checkbox values copied by performLogin at manual login time and read by onQQLogin when it
	 * saves the account.
	 */
	boolean savePwdFlag = false;
	boolean autoLoginFlag = false;
	
	/**
	 * Set from the "reLogin" extra. It keeps userinfo from being cleared in onCreate, starts a
	 * login straight away in onServiceConnected, and makes onQQLogin skip saving the account.
	 */
	boolean reLoginFlag = false;
	
	QQService qqService;
	
	Handler handler;
	
	/**
	 * Pixels moved on each 10 ms animation tick; it is replaced by the login_anim_speed string
	 * resource in bindViews.
	 */
	int animSpeed = 10;
	
	@Inject
	SessionHelper sessionHelper;
	
	@Inject
	UserInfo userinfo;
	
	@Inject
	private BuddyGroup buddyGroup;
	
	@Inject
	private GroupList groupList;
	
	/**
	 * Last used uin, read when the service connects; performLogin compares it with "" to decide
	 * whether to store the uin again.
	 */
	private String lastUin;
	
	/**
	 * 是否允许跳过登录界面。
	 */
	private boolean skipLogin = false;
	/**
	 * Pixel width computed in setupDialogLayout; createAccountSelector needs it, so the layout
	 * must be set up before the service connects.
	 */
	private int dialogWidth = 0;
	/**
	 * Passed to deviceAdapter.recordLogin in onQQLogin; set only through startQuickLogin.
	 */
	boolean quickLogin = false;
	
	/**
	 * When the "contactsQQ" extra is set, the form is never inflated, and onServiceConnected only
	 * refreshes data and finishes.
	 */
	boolean fromContactsQQ = false;
	boolean autoLoginIntent = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The service is started and bound on both paths. A session that is already logged in
		// still builds the form, because finish() here does not return.
		Logger.d(getClass().getSimpleName(), "onCreate: " + getClass().getName());
		super.onCreate(savedInstanceState);
		fromContactsQQ = getIntent().getBooleanExtra("contactsQQ", false);
		autoLoginIntent = getIntent().getBooleanExtra(AUTO_LOGIN, false);
		if(!fromContactsQQ){
			if (userinfo.getLoginState()!= UserStatus.LoginState.UNLOGIN) {
				finish();
			}
			
			// Portrait is forced before the layout is inflated, so the width measured in
			// setupDialogLayout uses the portrait metrics.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			Object mainActivity = getInjector().getProvider(NavigationBar.class).get().getHostActivity();
			// If the navigation bar's host activity has a class name that this class's name ends
			// with, the login is skipped; skipLogin also tells onDestroy that no bind was made.
			if (mainActivity != null && this.getClass().getName().endsWith(mainActivity.getClass().getName())) {
				skipLogin = true;
				finish();
				return;
			}
			
			reLoginFlag = getIntent().getBooleanExtra("reLogin", false);
			// A fresh login wipes userinfo; a re-login keeps the uin and password data already in
			// it.
			if(!reLoginFlag){
				userinfo.clear();
			}
			setContentView(R.layout.login_dialog);
			setupDialogLayout();
			bindViews();
			Logger.d("DesktopApplication", "context " + getApplicationContext());
		}
		Intent service = new Intent(this, QQService.class);
		startService(service);
		bindService(service, this, BIND_AUTO_CREATE);
	}

	@Override
	public Context getContext()
	{
	    return this;
	}
	/**
	 * Sends a broadcast whose action is the package name plus ".imbroadcast", with the type in
	 * "ACTION" and the optional strings in "CONTENT".
	 */
	private void sendImBroadcast(IParanoidBroadcast.BroadcastType broadcastAction, String...params){
		Intent intent = new Intent(getApplicationInfo().packageName + ".imbroadcast");
		intent.putExtra("ACTION", broadcastAction.toString());
		if(params != null){
			intent.putExtra("CONTENT", params);
		}
		sendBroadcast(intent);
	}
	
	/**
	 * Centres the scroll view at min(dialogWidthDp in px, shorter screen side). For example, at
	 * density 1.5 the 320 dp width is 480 px: on a 600x1024 screen it stays 480, but on a 400 px
	 * wide screen it becomes 400.
	 */
	private void setupDialogLayout() {
		DisplayMetrics metric = getApplication().getResources().getDisplayMetrics();
		View scrollView = findViewById(R.id.login_scrollview01);
		
		RelativeLayout.LayoutParams ll = null;
		// 对话框区域容器
		if ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogWidthDp, metric) > Math.min(metric.widthPixels, metric.heightPixels)) {
			ll = new RelativeLayout.LayoutParams(Math.min(metric.widthPixels, metric.heightPixels), LayoutParams.WRAP_CONTENT);
			dialogWidth = Math.min(metric.widthPixels, metric.heightPixels);
		} else {
			ll = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogWidthDp, metric), LayoutParams.WRAP_CONTENT);
			dialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogWidthDp, metric);
		}
		ll.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		scrollView.setLayoutParams(ll);
	}

	private void bindViews() {
		closeButton = (ImageButton) findViewById(R.id.close_button);
		closeButton.setVisibility(View.VISIBLE);
		// Closing while logged out ends the activity; during or after a login it shows the wait
		// dialog again instead.
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(userinfo.getLoginState() == UserStatus.LoginState.UNLOGIN){
					finish();
				}
				else {
					showDialog();
				}
			}
		});
		findViewById(R.id.login_scrollview01).setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (accountPopup != null && accountPopup.isShowing()) {
					hideAccountSelector();
				}
				return true;
			}
		});
		dialogFlipper = (ViewFlipper) findViewById(R.id.logindialog_view_flipper);
		dialogSwitcher  = (ViewSwitcher) findViewById(R.id.logindialog_view_switcher);
		//控制验证码显示图片
		vcodeFlipper = (ViewFlipper) findViewById(R.id.vcode_view_switcher);
		dialogSwitcher.setDisplayedChild(0);
		// Handler on the UI thread: message 0 finishes the activity, and messages 1 and 2 drive
		// the wait panel's slide animation one step at a time.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					LoginActivity.this.finish();
					break;
				// Slides up by animSpeed every 10 ms and clamps at 0. With animSpeed 10 and a
				// margin of 25, the ticks give 15, 5 and then -5, which is set to 0 and ends the
				// loop.
				case 1:
					((FrameLayout.LayoutParams) dialogFlipper.getLayoutParams()).topMargin -= animSpeed;
					if (((FrameLayout.LayoutParams) dialogFlipper.getLayoutParams()).topMargin >= 0) {
						dialogFlipper.requestLayout();
						handler.sendEmptyMessageDelayed(1, 10);
					} else {
						((FrameLayout.LayoutParams) dialogFlipper.getLayoutParams()).topMargin = 0;
						dialogFlipper.requestLayout();
					}
					break;
				// Slides down toward del, half of how far the flipper is taller than the display.
				// It reschedules itself every 10 ms until the margin reaches del, then snaps to
				// it.
				case 2:
					((FrameLayout.LayoutParams) dialogFlipper.getLayoutParams()).topMargin += animSpeed;
					int del = (dialogFlipper.getMeasuredHeight() - getWindowManager().getDefaultDisplay().getHeight()) / 2;
					if (((FrameLayout.LayoutParams) dialogFlipper.getLayoutParams()).topMargin < del) {
						dialogFlipper.requestLayout();
						handler.sendEmptyMessageDelayed(2, 10);
					} else {
						((FrameLayout.LayoutParams) dialogFlipper.getLayoutParams()).topMargin = del;
						dialogFlipper.requestLayout();
					}
					break;
				}
				return true;
			}
		});
		animSpeed = Integer.parseInt(getResources().getString(R.string.login_anim_speed));
		// 登录按钮事件
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);

		// 注册按钮事件
		((Button) findViewById(R.id.btn_reg)).setOnClickListener(this);

		// The login button is made clickable again on start in case an earlier disable left it
		// off.
		enableLoginButton();
		
		findViewById(R.id.login_scrollview01).setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (accountPopup != null && accountPopup.isShowing()) {
					hideAccountSelector();
				}
				return true;
			}
		});
		
		// 背景点击事件
		findViewById(R.id.login_frame_space).setOnClickListener(this);
		
		// 在线状态按钮事件
		((TextView) findViewById(R.id.e_status)).setOnClickListener(this);

		// 用户帐号显示区域
		uinLayout = findViewById(R.id.uin_layout);
		// 帐号输入区域
		usernameInput = (AutoCompleteTextView) findViewById(R.id.e_username);
		usernameInput.addTextChangedListener(new TextWatcher() {
			// Clears the password when the text is a strict prefix of a stored account. For
			// example, typing "123" while "12345" is stored empties the box, so a half-typed uin
			// never keeps another account's password.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (accountList == null) {
					return;
				}

				int l = s.length();
				for (String account : accountList) {
					if (l < account.length() && account.substring(0, l).equals(s.toString())) {
						passwordInput.setText("");
						return;
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Every edit loads the stored password hash of the typed uin (shown as the mask), resets
			// the status and both checkboxes, wipes the other stored account data and sets the uin
			// to the current text.
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (str != null) {
					String md5pwd = userinfo.getUac().loadFromPreferences(LoginActivity.this, str).getMd5Pwd();
					if(md5pwd != null && md5pwd.trim().length() > 0){
						passwordInput.setText(PASSWORD_MASK);
					}
					else{
						passwordInput.setText("");
					}
					setOnlineStatus(0);
					rememberPwdBox.setChecked(false);
					autoLoginBox.setChecked(false);
					userinfo.getUac().clear();
					userinfo.setUin(str);
				}
				usernameInput.dismissDropDown();
				// For non-empty text, matching accounts are shown in a popup list that is inflated
				// once into the uin layout. The layout is then stretched to fill its parent.
				if (str.length()>0) {
					final int mainLay = R.id.uin_layout;
					List uinList=accountStore.findAccounts(str);
					if (uinList==null) { 
						uinList=new ArrayList<String>(); }
					if(uinList!=null && uinList.isEmpty() == false){
					if (findViewById(R.id.pmenu_list) == null) {
						LayoutInflater.from(LoginActivity.this).inflate(R.layout.popup_menu_list, (ViewGroup) findViewById(mainLay));
					}
					ArrayAdapter adapter = new ArrayAdapter(LoginActivity.this,R.layout.popup_menu_item_og,uinList);
					ListView list=(ListView) findViewById(R.id.pmenu_list);
					list.setAdapter(adapter);
					findViewById(mainLay).setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
					}
				}else {
					usernameInput.dismissDropDown();
					usernameInput.clearListSelection();
				}
			}
		});
		// A tap loads every stored uin as the dropdown source. Threshold 1 means the dropdown
		// opens after a single typed character.
		usernameInput.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				List uinList=accountStore.findAccounts("");
				if(uinList!=null && uinList.isEmpty() == false){
				usernameInput.setAdapter(new ArrayAdapter(LoginActivity.this,android.R.layout.simple_dropdown_item_1line,accountStore.findAccounts("")));
				}
				usernameInput.setThreshold(1);
			}
		});
		usernameInput.setOnEditorActionListener(this);
		// 记住密码按钮事件
		rememberPwdBox = (CheckBox) findViewById(R.id.c_box_rememberPW);
		// Remember-password starts checked; restoreAccountState later overwrites it from the
		// stored account.
		rememberPwdBox.setChecked(true);
		autoLoginBox = (CheckBox) findViewById(R.id.c_box_autoLogin);
		// Both checkboxes write straight into the account config, so any toggle, including ones
		// made in code, changes it.
		rememberPwdBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				userinfo.getUac().setSavePwd(isChecked);
			}
		});

		// 自动登录按钮事件
		autoLoginBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				userinfo.getUac().setAutoLogin(isChecked);
			}
		});

		// 密码输入区域
		passwordInput = (EditText) findViewById(R.id.e_password);
		passwordInput.setOnEditorActionListener(this);
	}

	/**
	 * Builds the dropdown of saved uins 75 dp narrower than the dialog. For example, a 480 px
	 * dialog at density 1.5 gives (int)(480 - 112.5) = 367 px.
	 */
	private void createAccountSelector() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.login_account_list, null);
		// 帐号列表选择容器
		ListView lv = (ListView) v.findViewById(R.id.account_list_view);
		DisplayMetrics metric = getApplication().getResources().getDisplayMetrics();
		int width = (int) (dialogWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, metric));
		Logger.v("createAccountSelector", "width = " + width);
		FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER;
		lv.setLayoutParams(llp);

		lv.setAdapter(new AccountAdapter());

		accountPopup = new PopupWindow(v);
		accountPopup.setContentView(v);
		accountPopup.setAnimationStyle(0);
		accountPopup.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take touches; touching its background hides the list and passes
		// the event on.
		accountPopup.setFocusable(true);

		// 触摸弹出窗口时关闭帐号列表
		v.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (accountPopup.isShowing()) {
					hideAccountSelector();
					v.onTouchEvent(event);
					return false;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * Adapter over the shared accountList array. A row tap selects that account, and its delete
	 * icon removes the uin from the store and reloads the array.
	 */
	class AccountAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return accountList != null ? accountList.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return accountList != null ? accountList[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView != null) {
				view = convertView;
			} else {
				LayoutInflater inflater = LayoutInflater.from(LoginActivity.this);
				view = inflater.inflate(R.layout.login_account_item, null);
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAccountSelector();
					selectAccount(position);
				}
			});
			((TextView) view.findViewById(R.id.account_item_uin)).setText(accountList[position]);
			((ImageView) view.findViewById(R.id.account_item_delete)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					accountStore.removeUinAndResetLast(accountList[position]);
					accountList = accountStore.getUinList();
					// When the store returns no uins the popup is closed; otherwise the list
					// redraws from the new array.
					if (accountList==null||accountList.length == 0) {
						hideAccountSelector();
					} else {
						((AccountAdapter) ((ListView) accountPopup.getContentView()).getAdapter()).notifyDataSetChanged();
					}
				}
			});
			return view;
		}
	}

	/**
	 * Child 0 of accountFlipper is the plain list button and child 1 the open state. Both need
	 * accountFlipper and accountPopup to exist already.
	 */
	final void hideAccountSelector() {
		accountFlipper.setDisplayedChild(0);
		accountPopup.dismiss();
	}

	final void showAccountSelector() {
		accountFlipper.setDisplayedChild(1);
		accountPopup.showAsDropDown(uinLayout);
	}

	/**
	 * Returns the value of the first pair whose key matches name without regard to case, or null
	 * when none matches.
	 */
	final String findPairValue(Pair<String, String>[] parameterList, String name) {
		for (Pair<String, String> pair : parameterList) {
			if (name.equalsIgnoreCase(pair.first)) {
				return pair.second;
			}
		}
		return null;
	}

	/**
	 * Resets to logged out and stops the wait dialog before the code image is requested. The login
	 * button comes back on success; on error the message in result[1] goes to loginFail.
	 */
	public void showVcodeLogin(){
		userinfo.setLoginState(UserStatus.LoginState.UNLOGIN);
		resetLoginDialog();
		loginService.showVcodeImage(this, new IParanoidCallBack() {
			@Override
			public void callOnEnd(Object[] result) {
				enableLoginButton();
			}

			@Override
			public void callOnError(Object[] result) {
				loginFail(-1, (String) result[1]);
			}
		}, false);
	}
	
	/**
	 * Result of the verification-code check. result[0] is the status: 1 needs a code, and 0 means
	 * no code, with result[1] as the session value and result[2] as the uin. Any other status just
	 * closes the wait panel.
	 */
	public class LoginCallBack extends IParanoidCallBack{

		@Override
		public void callOnEnd(Object result[]) {
			int status = (Integer) result[0];
			if(status == 1){
				showVcodeLogin();
				enableLoginButton();
			}
			else if(status == 0){
				String ptvfsession= result[1].toString();
				String uin = result[2].toString();
				// The status passed here is "0", so doPtLogin does not open a second wait dialog
				// on top of the one doLogin started.
				doPtLogin(uin,String.valueOf(status),ptvfsession);
			}else{
				hideLoginDialog();
				enableLoginButton();
			}
		}

		@Override
		public void callOnError(Object result[]) {
			loginFail(-1,(String) result[1]);
		}
		
	}
	
	/**
	 * True only for real typed text: not the mask, not null and not blank.
	 */
	public boolean isPasswordEntered(String pwd) {
		return !PASSWORD_MASK.equals(pwd) && pwd != null && pwd.trim().length() > 0;
	}
	
	public void doLogin(String uin, String pwd, String onlineStatus) {
		// A second press during a login only shows the wait dialog again and starts nothing new.
		if(userinfo.getLoginState() == LoginState.DOINGLOGIN){
			//如果重复点击登录
			showDialog();
			return;
		}
		disableLoginButton();
		
		userinfo.setUin(uin);
		// Typed text is kept as plain text. Otherwise the stored hash is used, and if there is
		// none, the field's raw value is the fallback.
		if (isPasswordEntered(pwd)) {
			userinfo.setPass_not_md5(pwd);
		} else {
			userinfo.setPass_md5_3(userinfo.getUac().getMd5Pwd());
			if(TextUtils.isEmpty(userinfo.getPass_md5_3())){
				userinfo.setPass_not_md5(pwd);
			}
		}
		if (!uin.equals("")) {
			accountStore.setLastUseUin(userinfo.getUin());
		}
		
		// Status codes from the status array map "10" to ONLINE, "30" to BUSY and "20" to HIDDEN;
		// any other value leaves the online state as it was.
		if ("10".equals(onlineStatus)) {
			userinfo.setOnlineState(OnlineState.ONLINE);
		} else if ("30".equals(onlineStatus)) {
			userinfo.setOnlineState(OnlineState.BUSY);
		} else if ("20".equals(onlineStatus)) {
			userinfo.setOnlineState(OnlineState.HIDDEN);
		}
		showDialog();
		
		userinfo.setLoginState(LoginState.DOINGLOGIN);
		loginService.checkVcodeImage(this, new LoginActivity.LoginCallBack());
	}

	/**
	 * Only status "1" opens the wait dialog. The login state is set to DOINGLOGIN before the
	 * request, so repeat presses are caught by doLogin.
	 */
	public void doPtLogin(String uin,String status,String metaPwd){
		if (status.equals("1")) {
			showDialog();
		}
		userinfo.setLoginState(LoginState.DOINGLOGIN);
		loginService.doPTLogin(uin, metaPwd, status, new PtLoginCallBack());
	}
	
	/**
	 * A null result falls back to a quick login that is not forced; otherwise result[0] is the
	 * PtLoginResult handed to the session login.
	 */
	class PtLoginCallBack extends IParanoidCallBack {
		@Override
		public void callOnEnd(Object[] result) {
			if (result == null) {
				userinfo.setLoginState(UserStatus.LoginState.DOINGLOGIN);
				startQuickLogin(false);
			} else{
				onSessionLogin((PtLoginResult) result[0]);
			}
		}
		@Override
		public void callOnError(Object[] result) {
			Logger.v("PTLoginTask_callOnError", Arrays.toString(result));
			// A two-element error carries a code and a message; any other shape uses result[0] as
			// the code and the whole array as text.
			if (result.length == 2) {
				loginFail((Integer) result[0],(String) result[1]);
			}
			else
				loginFail((Integer)result[0],Arrays.toString(result));
		}

	}
	
	/**
	 * The navigation bar is dismissed before the session login; loginListener then routes to
	 * onQQLogin or loginFail.
	 */
	public void onSessionLogin(PtLoginResult result) {
		userinfo.setLoginState(UserStatus.LoginState.DOINGLOGIN);
		showDialog();
		mNavigationBar.handleDismiss();
		loginService.loginWithSession(this, result,loginListener);
	}
	LoginListener loginListener = new LoginListener() {		
		@Override
		public void onLoginSucceed() {
			onQQLogin();
		}
		@Override
		public void onLoginFailed(int failCode, String failMsg) {
			loginFail(failCode,failMsg);
		}
	};
	/**
	 * The force flag is kept only so that onQQLogin can report it with the login.
	 */
	public void startQuickLogin(boolean force){
		this.quickLogin = force;
		loginService.quickLogin(this);
	}

	@Override
	public void onQQLogin() {
		// On success: the login is recorded, the session is set up, the wait panel is reset, the
		// service is started, and the state becomes LOGIN before the account is saved.
		String refresh_login_uin = userinfo.getUin();
		deviceAdapter.recordLogin(refresh_login_uin, quickLogin);
		sessionHelper.onLogin(this);
		resetLoginDialog();
		qqService.onQQLogin();
		qqService.refreshBaseInfo();
		userinfo.setLoginState(UserStatus.LoginState.LOGIN);
		if(!reLoginFlag) {
			// Auto-login accounts are saved with both flags on and the current hash. The stored
			// status is 100 when online and 101 otherwise, which restoreAccountState turns back
			// into index 0 or 1.
			if(userinfo.getUac().isAutoLogin()){
				accountStore.setLastUseUin(userinfo.getUin());
				accountStore.addUin(userinfo.getUin());
				userinfo.getUac().setAutoLogin(true);
				userinfo.getUac().setSavePwd(true);
				userinfo.getUac().setOnlineStatus(100 + (userinfo.getOnlineState() == UserStatus.OnlineState.ONLINE?0:1));
				userinfo.getUac().setMd5Pwd(userinfo.getPass_md5_3());
				userinfo.commit(this);
			}
			else if(!PASSWORD_MASK.equals(userinfo.getPass_md5_3())){
				accountStore.setLastUseUin(userinfo.getUin());
				accountStore.addUin(userinfo.getUin());
				Logger.v("remove uin", userinfo.getUin());
				userinfo.getUac().setAutoLogin(autoLoginFlag);
				userinfo.getUac().setSavePwd(savePwdFlag);
				userinfo.getUac().setOnlineStatus(100 + (userinfo.getOnlineState() == UserStatus.OnlineState.ONLINE?0:1));
				userinfo.getUac().setMd5Pwd(userinfo.getPass_md5_3());
				userinfo.commit(this);
				Logger.v("saveAccount_isAutologin", String.valueOf(autoLoginFlag));
				Logger.v("saveAccount_savedPwd", String.valueOf(savePwdFlag));
				Logger.v("saveAccount_onlineState", userinfo.getOnlineState() == UserStatus.OnlineState.ONLINE?"0":"1");
			}
			else if(!savePwdFlag){
				accountStore.setLastUseUin(userinfo.getUin());
				accountStore.addUin(userinfo.getUin());
				userinfo.getUac().setAutoLogin(autoLoginFlag);
				userinfo.getUac().setSavePwd(savePwdFlag);
				userinfo.getUac().setOnlineStatus(100 + (userinfo.getOnlineState() == UserStatus.OnlineState.ONLINE?0:1));
				userinfo.commit(this);
			}
			saveSkinPrefs();
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Copies the account's skin and text size into default shared preferences under "skin" and
	 * "font", where code outside this class can read them.
	 */
	private void saveSkinPrefs() {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		int skin = userinfo.getUac().getSkin();
		int fsize = userinfo.getUac().getTextSize();
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putInt("font", fsize);
		ed.putInt("skin", skin);
		ed.commit();
	}

	@Override
	public void quit() {
		
	}

	@Override
	public void onQQAutoLogin() {

	}

	@Override
	public void onQQLogout() {

	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		qqService = ((QQService.LocalBinder) service).getService();
		Logger.d("onServiceConnected", "onServiceConnected");
		// The contacts path has no form. With no network it logs out and clears everything;
		// otherwise it stops the service timer, reloads only the data not yet complete, broadcasts
		// LOGIN and finishes.
		if(fromContactsQQ){
			if(!DialogUtils.isNetworkAvailable(this)){
				Toast.makeText(this, R.string.login_no_network, Toast.LENGTH_SHORT).show();
				userinfo.setLoginState(UserStatus.LoginState.UNLOGIN);
				qqService.quit();
				userinfo.getUac().clear();
				userinfo.clear();
				mNavigationBar.handleShow();
				finish();
			}
			else{
				qqService.cancelTimer();
				if(!userinfo.isUserInfoSigOver() || !userinfo.isUserInfoOver()){
					qqService.onQQLogin();
				}
				if(!buddyGroup.isBuddyinfoOver() || !groupList.isGroupInfoOver()){
					qqService.refreshBaseInfo();
				}
				broadcastFacade.send(IParanoidBroadcast.BroadcastType.LOGIN);
				saveSkinPrefs();
				setResult(RESULT_OK);
				finish();
			}

		}else{
		// 获取最近登录的号码
		lastUin = accountStore.getLastUseUin();
		// The last uin is put in the box with the cursor at its end. This setText also fires the
		// TextWatcher, which resets the checkboxes and password that restoreAccountState sets
		// again below.
		if (!lastUin.equals("")) {
			usernameInput.setText(lastUin);
			usernameInput.setSelection(usernameInput.getText().length());
			userinfo.setUin(lastUin);
		}

		// get uin list
		accountList = accountStore.getUinList();

		accountFlipper = (ViewFlipper) findViewById(R.id.choice_account_btn_vf);
		accountFlipper.setDisplayedChild(0);		// 显示List按钮

		// List按钮事件,显示或隐藏选择帐号列表
		((ImageView) accountFlipper.findViewById(R.id.choice_account_btn)).setOnClickListener(this);

		// The selector needs dialogWidth from setupDialogLayout, so it is built only here, after
		// the form exists and a uin list was found.
		if (accountList != null) {
			createAccountSelector();
		}
		
		if(!lastUin.equals("")){
			userinfo.setUin(lastUin);
			Logger.d("login","uacFacade.loadUAC(),init login");
			userinfo.getUac().loadFromPreferences(this, lastUin);
			restoreAccountState();
			// A re-login starts the code check at once. Otherwise auto-login runs only if the
			// account has it on, and performLogin also needs the intent extra.
			if (reLoginFlag) {
				showDialog();
				userinfo.setLoginState(LoginState.DOINGLOGIN);
				loginService.checkVcodeImage(this, new LoginActivity.LoginCallBack());
			} else if(userinfo.getUac().isAutoLogin()){
				checkNetworkAndLogin();
			}
			
		}
	}
	}

	/**
	 * Fills the form from the loaded account config. With a stored hash it shows the mask and
	 * copies the hash into userinfo; without one it empties the password box. The status index is
	 * the stored value minus 100.
	 */
	void restoreAccountState() {
		String md5Pwd = userinfo.getUac().getMd5Pwd();
		if(md5Pwd != null && md5Pwd.trim().length() > 0){
			passwordInput.setText(PASSWORD_MASK);
			userinfo.setPass_md5_3(md5Pwd);
			setOnlineStatus(userinfo.getUac().getOnlineStatus() - 100);
			rememberPwdBox.setChecked(userinfo.getUac().isSavePwd());
			autoLoginBox.setChecked(userinfo.getUac().isAutoLogin());
			passwordInput.invalidate();
		}
		else{
			setOnlineStatus(userinfo.getUac().getOnlineStatus() - 100);
			rememberPwdBox.setChecked(userinfo.getUac().isSavePwd());
			autoLoginBox.setChecked(userinfo.getUac().isAutoLogin());
			passwordInput.setText("");
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void loginFail(int code, String msg) {
		hideLoginDialog();
		userinfo.setLoginState(LoginState.UNLOGIN);
		autoLoginIntent = false;
		if (DialogUtils.isCmwapConnected(this)) {
			String str = getResources().getString(R.string.login_cmwap_network);
			showNetworkError(str);
		} else if (DialogUtils.isThreeGWapConnected(this)) {
			String str = getResources().getString(R.string.login_3gwap_network);
			showNetworkError(str);
		} else {
			Toast.makeText(this, msg.contains("(") ? msg.substring(0, msg.indexOf("(")) : msg, Toast.LENGTH_SHORT).show();
			// Code 4 leaves the form untouched, and code 3 only clears the password. Any other
			// code reloads the last used account into the form.
			if(code != 4){
				if(code == 3){
					enableLoginButton();
					vcodeFlipper.setDisplayedChild(0);
					passwordInput.setText("");
				}
				else {
					enableLoginButton();
					vcodeFlipper.setDisplayedChild(0);
					String uin = accountStore.getLastUseUin();
					if (!uin.equals("")) {
						usernameInput.setText(uin);
						usernameInput.setSelection(usernameInput.getText().length());
						userinfo.setUin(uin);
						userinfo.getUac().loadFromPreferences(this, uin);
						restoreAccountState();
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		Logger.d(getClass().getSimpleName(), "onDestroy: " + getClass().getName());
		// When skipLogin is set, onCreate returned before bindService, so unbinding would have
		// nothing to release.
		if (!skipLogin) {
			unbindService(this);
		}
		super.onDestroy();
	}
	
	/**
	 * statusValues holds the labels and status the matching codes; StatusIndex must be a valid
	 * index into both arrays.
	 */
	public void setOnlineStatus(int StatusIndex) {
		String[] statusValues = getResources().getStringArray(R.array.status_choices);
		String[] status = getResources().getStringArray(R.array.status_choices_values);
		((TextView) findViewById(R.id.e_status)).setText(statusValues[StatusIndex]);
		onlineStatus = status[StatusIndex];
	}

	public void selectAccount(int position) {
		usernameInput.setText(accountList[position]);
		usernameInput.setSelection(usernameInput.getText().length());
	}

	public void disableLoginButton() {
		loginButton.setClickable(false);
	}

	public void enableLoginButton() {
		loginButton.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_frame_space: {
			// A tap on the background closes the activity only while logged out, so a running
			// login is not dropped.
			if(userinfo.getLoginState() == LoginState.UNLOGIN){
				finish();
			}
			break;
		}
		case R.id.choice_account_btn: {
			if (accountList != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if(imm.isActive()){
					Logger.v("hideSoftInput","hideSoftInput");
					hideKeyboard();
				}
				// The keyboard is hidden first. The popup opens 200 ms later on the UI thread: the
				// Timer thread only posts a message to a handler created here.
				final Handler handler = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						showAccountSelector();
						return true;
					}
				});
				Timer timer = new Timer();
				// 延时消息
				TimerTask task = new TimerTask(){
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				};
				timer.schedule(task, 200);
			}
			break;
		}
		case R.id.e_status: {
			// 设置在线状态
			new AlertDialog.Builder(this).setItems(R.array.status_choices, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setOnlineStatus(which);
				}
			}).show();
			break;
		}
		case R.id.btn_reg: {
			TTBrowserActivity.launchUrl(this, "signup.example");
			break;
		}
		case R.id.btn_login: {
			checkNetworkAndLogin();
			break;
		}
		default:
			break;
		}

	}

	@Override
	public boolean onLongClick(View v) {
		// Consumes every long click without doing anything.
		v.getId();
		return true;
	}

	/**
	 * The thread flips the dialog every 2 s and drives the slide animation through the handler; the
	 * views themselves change on the UI thread. A repeated call starts another thread while the old
	 * one may still be running.
	 */
	public void showDialog() {
		// The close button stays hidden while the wait panel runs; hideLoginDialog shows it again.
		closeButton.setVisibility(View.INVISIBLE);
		dialogSwitcher.setVisibility(View.VISIBLE);
		final Runnable showNext = new Runnable() {
			@Override
			public void run() {
				dialogFlipper.showNext();
			}
		};
		loginThread = new Thread(new Runnable() {			
			@Override
			public void run() {
				// Each loop turn shows the next panel, slides up, waits 2 s, slides down, shows
				// the next panel and waits 2 s again. Clearing dialogShowing ends the loop only
				// after the current sleep.
				while(dialogShowing){
					runOnUiThread(showNext);
					handler.removeCallbacksAndMessages(null);
					handler.sendEmptyMessageDelayed(1, 10);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(2);
					runOnUiThread(showNext);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialogSwitcher.setVisibility(View.INVISIBLE);
						dialogSwitcher.setDisplayedChild(0);
					}
				});
			}
		});
		dialogSwitcher.setDisplayedChild(1);
		dialogShowing = true;
		loginThread.start();
	}

	/**
	 * Returns to the form. Clearing dialogShowing lets the thread's loop end, after which it hides
	 * the switcher from the UI thread.
	 */
	public void hideLoginDialog() {
		dialogSwitcher.setVisibility(View.VISIBLE);
		dialogSwitcher.setDisplayedChild(0);
		dialogShowing = false;
		loginThread = null;
		closeButton.setVisibility(View.VISIBLE);
		enableLoginButton();
	}
	/**
	 * Hides the form and the wait panel without bringing the login button back, for use after
	 * success or before a code prompt.
	 */
	public void resetLoginDialog(){
		closeButton.setVisibility(View.INVISIBLE);
		dialogSwitcher.setVisibility(View.INVISIBLE);
		dialogShowing = false;
		loginThread = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The popup is anchored to the old layout, so it is closed before a configuration change.
		if (accountPopup != null && accountPopup.isShowing()) {
			hideAccountSelector();
		}
		super.onConfigurationChanged(newConfig);
	}

	private void performLogin() {
		// Auto-login needs both the account flag and the intent extra. A stored status of 100
		// becomes "10" (ONLINE) and any other value becomes "20" (HIDDEN); the stored hash is used
		// as the password.
		if(userinfo.getUac().isAutoLogin() && autoLoginIntent){
			// 自动登录模式
			String onlineSt;
			if( userinfo.getUac().getOnlineStatus() == 100){
				onlineSt = "10";
			}
			else{
				onlineSt = "20";
			}
			disableLoginButton();
			
			userinfo.setPass_md5_3(userinfo.getUac().getMd5Pwd());
			
			if (!lastUin.equals("")) {
				accountStore.setLastUseUin(userinfo.getUin());
			}
			
			if ("10".equals(onlineSt)) {
				userinfo.setOnlineState(OnlineState.ONLINE);
			} else if ("30".equals(onlineSt)) {
				userinfo.setOnlineState(OnlineState.BUSY);
			} else if ("20".equals(onlineSt)) {
				userinfo.setOnlineState(OnlineState.HIDDEN);
			}
			showDialog();
			userinfo.setLoginState(LoginState.DOINGLOGIN);
			loginService.checkVcodeImage(this, new LoginActivity.LoginCallBack());
		}
		else{
			// 手动登录
			final String uin = usernameInput.getEditableText().toString();
			final String password = passwordInput.getEditableText().toString();
			if (uin == null || uin.trim().length() == 0) {
				Toast.makeText(LoginActivity.this, "请输入帐号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (password == null || password.trim().length() == 0) {
				Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			hideKeyboard();
			savePwdFlag = rememberPwdBox.isChecked();
			autoLoginFlag = autoLoginBox.isChecked();
			doLogin(uin, password, onlineStatus);
		}
	}

	private void showNetworkError(String errorTip) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);			
		builder.setTitle("登录失败")
			.setMessage(errorTip)
			.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		builder.create().show();
	}

	/**
	 * Every login trigger, from the button, the keyboard or auto-login, comes through here, so a
	 * missing network shows the settings dialog instead.
	 */
	private void checkNetworkAndLogin() {
		if (DialogUtils.isNetworkAvailable(this) == false) {

			// 无法上网时，显示相应提示
			String str = getResources().getString(R.string.login_no_network);
			showNetworkError(str);

		} else {
			performLogin();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the action id equal to ACTION_GO starts a login. Returning false lets the keyboard
		// handle the action as well.
		if(actionId == ACTION_GO){
			checkNetworkAndLogin();
		}
		return false;
	}

	@Override
	public void finish() {
		// Each call to finish, from any path, hides the soft keyboard first.
		hideKeyboard();
		super.finish();
	}
}
