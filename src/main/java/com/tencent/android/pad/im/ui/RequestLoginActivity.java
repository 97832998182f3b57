/*
 * Login dialog activity that sizes the form to the screen, fills it from remembered accounts and
 * their settings, and runs a LoginTask whose listener callbacks switch the UI between the form and
 * a loading view. On success it puts the results into static fields of ImManagerService, starts
 * PadImManagerService with a copy of its own intent, saves the account's settings and closes with
 * RESULT_OK. Closing through finish() also quits the running service or kills the process. The
 * success path and the already-logged-in path call super.finish, so the service keeps running. The
 * Drawable.Callback methods drive the loading animation's frames through a Handler.
 */
package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.ui.LoginSettings;
import com.tencent.android.pad.im.utils.LoginTask;
import com.tencent.android.pad.imservice.PadImManagerService;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.FileHashUtils;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.conn.LoginUser;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.service.BaseQQInfoExt;
import com.tencent.qplus.service.BuddyListExt;
import com.tencent.qplus.service.DiscussListExt;
import com.tencent.qplus.service.GroupListExt;
import com.tencent.qplus.service.ImManagerService;

import java.util.List;

/**
 * One instance serves as the listener for clicks, text edits, focus, check boxes, editor actions
 * and login task events; click and check handlers tell the source apart by view id.
 */
public class RequestLoginActivity extends Activity implements Drawable.Callback, TextWatcher, View.OnClickListener,
		View.OnFocusChangeListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener,
		TextView.OnEditorActionListener, LoginTask.LoginListener {

	public static final String EXTRA_USERINFO = "userinfo";
	public static final String EXTRA_RELOGIN = "relogin";
	public static final String EXTRA_LOGIN_STATUS = "loginStatus";

	/**
	 * Shown in the password box in place of a stored hash; while passwordSaved is true, the box
	 * text is ignored and the stored hash is sent instead.
	 */
	private static final String PASSWORD_MASK = "**********";

	private static final String TAG = "RequestLoginActivity";

	/**
	 * Upper bound of the dialog width in dp; adjustLoginWidth converts it to pixels and caps it at
	 * the screen's shorter side.
	 */
	private static final int MAX_WIDTH_DP = 320;

	/**
	 * Feeds accountNames to the dropdown popup; each row gets its own click and delete listeners
	 * bound to its position.
	 */
	class AccountListAdapter extends BaseAdapter {

		final RequestLoginActivity activity = RequestLoginActivity.this;

		@Override
		public int getCount() {
			// A null account array gives an empty list instead of throwing.
			return (accountNames != null) ? accountNames.length : 0;
		}

		@Override
		public Object getItem(int paramInt) {
			return (accountNames != null) ? accountNames[paramInt] : null;
		}

		@Override
		public long getItemId(int paramInt) {
			return paramInt;
		}

		@Override
		public View getView(int position, View paramView, ViewGroup paramViewGroup) {
			if (paramView == null) {
				paramView = LayoutInflater.from(RequestLoginActivity.this)
						.inflate(ResourceIds.LayoutIds.login_account_item, null);
			}
			View localView = paramView;
			// The listeners are replaced on every bind, so a recycled convertView never acts on
			// the position it showed before.
			localView.setOnClickListener(new AccountClickListener(this, position));
			((TextView) localView.findViewById(ResourceIds.ViewIds.account_item_uin))
					.setText(accountNames[position]);

			((ImageView) localView.findViewById(ResourceIds.ViewIds.account_item_delete))
					.setOnClickListener(new AccountDeleteListener(this, position));
			return paramView;
		}
	}

	/**
	 * 当前的登录任务
	 */
	private LoginTask loginTask;
	/**
	 * 现有的帐号数组
	 */
	String[] accountNames;

	/**
	 * 登录相关设置
	 */
	LoginSettings settings;

	/**
	 * 翻转的视图
	 */
	ViewFlipper accountFlipper;

	/**
	 * 登录页面
	 */
	ViewSwitcher loginSwitcher;

	/**
	 * 登录按钮
	 */
	private Button loginButton;
	/**
	 * 关闭
	 */
	private ImageButton closeButton;
	/**
	 * QQ号输入框,带提示
	 */
	AutoCompleteTextView usernameView;
	/**
	 * QQ密码输入框
	 */
	EditText passwordView;
	/**
	 * 记住密码
	 */
	CheckBox rememberPasswordBox;
	/**
	 * 自动登录
	 */
	CheckBox autoLoginBox;

	/**
	 * Dialog width in pixels, set by adjustLoginWidth; showAccountSelector subtracts 75dp from it,
	 * so adjustLoginWidth must run first, as it does in onCreate. It stays 0 until then.
	 */
	private int dialogWidth = 0;

	/**
	 * 历史登录帐号
	 */
	RecentUinStore accountStore;
	/**
	 * 显示历史帐号的下拉框
	 */
	private PopupWindow select_account_popup;

	/**
	 * 登录进度旋转动画
	 */
	private AnimationDrawable loadingAnimation;

	private Handler handler;

	private RelativeLayoutForLogin frameSpace;

	private View loadingView;

	/**
	 * True while the password box shows PASSWORD_MASK for a stored hash; focusing the box clears
	 * it, and a typed password is then hashed instead.
	 */
	private boolean passwordSaved;

	/**
	 * Raw status code chosen for this login, written only by changeOnlineStatus.
	 */
	private int onlineStatus;

	boolean autoLoginRequested;

	boolean loginCancelled;

	public RequestLoginActivity() {
		accountStore = new RecentUinStore();
		passwordSaved = false;
		onlineStatus = 0;
		autoLoginRequested = false;
		loginCancelled = false;
	}

	/**
	 * Views must be wired before showLastAccount runs, because it writes to them and setting the
	 * user name fires afterTextChanged, which reads settings. That is why settings is created
	 * before initViews.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.d(getClass().getSimpleName(), "onCreate: " + getClass().getName());
		super.onCreate(savedInstanceState);
		// If the IM service already reports a status of 100 or more, the dialog closes at once.
		// This uses super.finish, so the running service is left alone.
		if (isAlreadyLoggedIn()) {
			super.finish();
			return;
		}
		settings = new LoginSettings();
		setContentView(ResourceIds.LayoutIds.login_dialog);
		adjustLoginWidth();
		initViews();
		// A null array means no popup is built, and the account dropdown button then does nothing.
		accountNames = accountStore.getUinList();
		if (accountNames != null)
			showAccountSelector();
		String lastUin = accountStore.getLastUseUin();
		// An empty last uin leaves the form blank and settings unloaded, so the auto-login check
		// below sees a fresh LoginSettings.
		if (!lastUin.equals("")) {
			showLastAccount(lastUin);
		}

		// Re-login path: the account and hash come from the intent's UserInfo, and the status
		// defaults to 100 when the extra is missing. Without a UserInfo the dialog closes through
		// finish(), which also stops the service.
		if (getIntent().getBooleanExtra(EXTRA_RELOGIN, false)) {
			int localOnlineStatus = getIntent().getIntExtra(EXTRA_LOGIN_STATUS, 100);
			UserInfo sUserInfo = (UserInfo) getIntent().getParcelableExtra(EXTRA_USERINFO);
			if (sUserInfo != null) {
				startLoginTask(sUserInfo.getUin(), sUserInfo.getPass_md5_1(), localOnlineStatus, true);
			} else {
				finish();
			}
		} else if (settings.isAutoLogin()) {
			// Auto login starts only when the last account has a stored hash; otherwise the
			// password box is cleared and the user logs in by hand.
			if ((settings.getMd5Pwd() == null) || (settings.getMd5Pwd().equals(""))) {
				passwordView.setText("");
			} else {
				startLoginTask(settings.getUin(), settings.getMd5Pwd(), settings.getOnlineStatus(), false);
				return;
			}
		}
	}

	/**
	 * True only when the service reference and its instance both exist and the service reports a
	 * status of 100 or more.
	 */
	private boolean isAlreadyLoggedIn() {
		return (ImManagerService.sServiceRef != null) && (ImManagerService.sServiceRef.get() != null)
				&& (ImManagerService.sServiceRef.get().getImStatus() >= 100);
	}

	/**
	 * Leaving the dialog this way ends the IM side too: it quits the referenced service if there
	 * is one, otherwise it kills the process. Paths that must keep the service running call
	 * super.finish instead.
	 */
	@Override
	public void finish() {
		super.finish();
		if ((ImManagerService.sServiceRef != null) && (ImManagerService.sServiceRef.get() != null)) {
			ImManagerService.sServiceRef.get().quit();
			return;
		}
		DialogUtils.killProcess();
	}

	/**
	 * Width is the smaller of 320dp in pixels and the screen's shorter side. Example at density
	 * 1.5: 320dp is 480px; a 600x1024 screen gives 480, and a 400x800 screen gives 400. The view
	 * is centred in its parent.
	 */
	private void adjustLoginWidth() {
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams localLayoutParams;
		View localView = findViewById(ResourceIds.ViewIds.login_scrollview01);
		if ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_WIDTH_DP, localDisplayMetrics) > Math.min(
				localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels)) {
			localLayoutParams = new RelativeLayout.LayoutParams(Math.min(localDisplayMetrics.widthPixels,
					localDisplayMetrics.heightPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialogWidth = Math.min(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels);
		} else {

			localLayoutParams = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, MAX_WIDTH_DP, localDisplayMetrics),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_WIDTH_DP,
					localDisplayMetrics);
		}
		localLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		localView.setLayoutParams(localLayoutParams);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// Must run after setContentView; every lookup below assumes the login_dialog layout.
		frameSpace = (RelativeLayoutForLogin) findViewById(ResourceIds.ViewIds.login_frame_space);

		loginSwitcher = (ViewSwitcher) findViewById(ResourceIds.ViewIds.logindialog_view_switcher);
		accountFlipper = (ViewFlipper) findViewById(ResourceIds.ViewIds.choice_account_btn_vf);
		closeButton = (ImageButton) findViewById(ResourceIds.ViewIds.close_button);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(this);
		usernameView = (AutoCompleteTextView) findViewById(ResourceIds.ViewIds.e_username);
		usernameView.addTextChangedListener(this);
		usernameView.setSelectAllOnFocus(true);
		usernameView.setOnEditorActionListener(this);
		passwordView = (EditText) findViewById(ResourceIds.ViewIds.e_password);
		passwordView.setOnFocusChangeListener(this);
		passwordView.setOnEditorActionListener(this);
		loginButton = (Button) findViewById(ResourceIds.ViewIds.btn_login);
		loginButton.setOnClickListener(this);

		autoLoginBox = (CheckBox) findViewById(ResourceIds.ViewIds.c_box_autoLogin);
		autoLoginBox.setOnCheckedChangeListener(this);

		rememberPasswordBox = (CheckBox) findViewById(ResourceIds.ViewIds.c_box_rememberPW);
		rememberPasswordBox.setOnCheckedChangeListener(this);

		findViewById(ResourceIds.ViewIds.login_scrollview01).setOnTouchListener(this);
		findViewById(ResourceIds.ViewIds.choice_account_btn).setOnClickListener(this);
		findViewById(ResourceIds.ViewIds.btn_reg).setOnClickListener(this);
		findViewById(ResourceIds.ViewIds.login_frame_space).setOnClickListener(this);

		// 在线状态选择框
		findViewById(ResourceIds.ViewIds.e_status).setOnClickListener(this);

		this.loadingView = findViewById(ResourceIds.ViewIds.login_loading);
		// The loading view's background must be an AnimationDrawable, or this cast throws.
		this.loadingAnimation = ((AnimationDrawable) this.loadingView.getBackground());
		// The handler is created before the callback is set, because scheduleDrawable posts frames
		// on it.
		this.handler = new Handler();
		this.loadingAnimation.setCallback(this);
		this.frameSpace.setKeyboardListener(new KeyboardStateAdapter(this));
		this.usernameView.setOnTouchListener(new SelectAllOnTouchListener(this));
	}

	/**
	 * Builds the account popup once, without showing it. The list width is dialogWidth minus 75dp;
	 * at density 1.5 that is 480 − 112.5 = 367.5, truncated to 367px.
	 */
	private void showAccountSelector() {
		View view = LayoutInflater.from(this).inflate(ResourceIds.LayoutIds.login_account_list, null);
		ListView localListView = (ListView) view.findViewById(ResourceIds.ViewIds.account_list_view);
		DisplayMetrics displayMetrics = getApplication().getResources().getDisplayMetrics();
		int listWidth = (int) (dialogWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75.0F,
				displayMetrics));
		Logger.v("createAccountSelector", "width = " + listWidth);
		FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(listWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		localLayoutParams.gravity = Gravity.CENTER;
		localListView.setLayoutParams(localLayoutParams);
		localListView.setAdapter(new AccountListAdapter());
		select_account_popup = new PopupWindow(view);
		select_account_popup.setContentView(view);
		select_account_popup.setAnimationStyle(0);
		select_account_popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup receives touches and key events while shown; touches on its
		// content go to OutsideTouchListener.
		select_account_popup.setFocusable(true);
		view.setOnTouchListener(new OutsideTouchListener(this, view));
	}

	/**
	 * Flips the account button back to child 0 and dismisses the popup; the popup must already
	 * have been built by showAccountSelector.
	 */
	final void hideAccountSelector() {
		accountFlipper.setDisplayedChild(0);
		select_account_popup.dismiss();
	}

	/**
	 * Flips the account button to child 1 and shows the popup anchored below uin_layout; it needs
	 * the popup built by showAccountSelector.
	 */
	final void showAccountDropdown() {
		accountFlipper.setDisplayedChild(1);
		select_account_popup.showAsDropDown(findViewById(ResourceIds.ViewIds.uin_layout));
	}

	/**
	 * Copies the account's skin and text size into the default shared preferences under "font" and
	 * "skin"; commit writes them synchronously.
	 */
	private void saveDisplayPrefs() {
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		int skin = settings.getSkin();
		int textSize = settings.getTextSize();
		SharedPreferences.Editor prefsEditor = defaultPrefs.edit();
		prefsEditor.putInt("font", textSize);
		prefsEditor.putInt("skin", skin);
		prefsEditor.commit();
	}

	/**
	 * 显示帐号及其保存的密码和登录设置
	 */
	void showLastAccount(String lastAccount) {
		settings.loadFromPreferences(this, lastAccount);
		// setText fires afterTextChanged, which calls back into this method. When
		// settings.getUin() equals the account passed in, the nested call finds the text equal and
		// skips setText, which ends the round.
		if (!lastAccount.equals(usernameView.getText().toString())) {
			usernameView.setText(settings.getUin());
			Selection.setSelection(usernameView.getText(), usernameView.getText().length());
		}
		// The mask is shown only when saving is on and a non-empty hash is stored; in every other
		// case the box is empty and a typed password is required.
		if ((!settings.isSavePwd()) || (settings.getMd5Pwd() == null)
				|| ("".equals(settings.getMd5Pwd()))) {
			passwordView.setText("");
			passwordSaved = false;
		} else {
			passwordView.setText(PASSWORD_MASK);
			passwordSaved = true;
		}
		changeOnlineStatus(settings.getOnlineStatus());
		autoLoginBox.setChecked(settings.isAutoLogin());
		rememberPasswordBox.setChecked(settings.isSavePwd());
	}

	/**
	 * 更改在线状态
	 */
	final void changeOnlineStatus(int onlineType) {
		String[] statusChoices = getResources().getStringArray(ResourceIds.StringRes.status_choices);
		int currentChoice;
		if (onlineType == 101) {
			currentChoice = 1;
		} else if (onlineType == 102) {
			currentChoice = 2;
		} else {
			currentChoice = 0;
		}
		TextView onlineStatusText = (TextView) findViewById(ResourceIds.ViewIds.e_status);
		onlineStatusText.setText(statusChoices[currentChoice]);
		onlineStatus = onlineType;
	}

	/**
	 * setText fires afterTextChanged, so choosing an account also loads and shows that account's
	 * settings; the cursor then moves to the end.
	 */
	final void selectAccount(int position) {
		usernameView.setText(accountNames[position]);
		usernameView.setSelection(usernameView.getText().length());
	}

	/**
	 * Does nothing unless there is a focused view, the input service and a window token.
	 */
	private void hideSoftKeyboard() {
		if (this.getCurrentFocus() != null && this.getSystemService(INPUT_METHOD_SERVICE) != null
				&& this.getCurrentFocus().getWindowToken() != null) {
			((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == ResourceIds.ViewIds.close_button) {
			finish();
		} else if (viewId == ResourceIds.ViewIds.btn_login) {
			attemptLogin();
		} else if (viewId == ResourceIds.ViewIds.btn_reg) {
			TTBrowserActivity.launchUrl(this, "zc.qq.com");
		} else if (viewId == ResourceIds.ViewIds.login_frame_space) {
			if (loginTask != null) {
				loginTask.cancel(false);
			} else {
				finish();
			}
		} else if (viewId == ResourceIds.ViewIds.e_status) {
			// The choice dialog uses the same string array as changeOnlineStatus, so the list
			// positions match its mapping.
			new AlertDialog.Builder(this).setItems(ResourceIds.StringRes.status_choices,
					new OnlineStatusDialogListener(this))
					.show();
		} else if (viewId == ResourceIds.ViewIds.choice_account_btn) {
			// Acts only when remembered accounts exist. The keyboard hide request is made first,
			// and LoginRefreshRunnable is posted 200 ms later.
			if (this.accountNames != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					Logger.v("hideSoftInput", "hideSoftInput");
					hideSoftKeyboard();
				}
				TaskRunner.postDelayed(new LoginRefreshRunnable(this), 200L);
			}
		}
	}

	/**
	 * Switcher child 1 is the loading view; the close button is hidden while a login runs.
	 */
	private void showLoginLoading() {
		DialogUtils.hideSoftInputForActivity(this);
		this.closeButton.setVisibility(View.INVISIBLE);
		this.loginSwitcher.setVisibility(View.VISIBLE);
		this.loginSwitcher.setDisplayedChild(1);
		this.loadingAnimation.start();
	}

	/**
	 * Restores switcher child 0 and the close button and stops the animation; it is called after a
	 * cancel, a failure or an interrupt.
	 */
	final void showLoginForm() {
		this.loginSwitcher.setVisibility(View.VISIBLE);
		this.loginSwitcher.setDisplayedChild(0);
		this.closeButton.setVisibility(View.VISIBLE);
		this.loadingAnimation.stop();
	}

	/**
	 * Hides the whole switcher while the verification dialog is up; among the shown methods, only
	 * showLoginForm makes it visible again.
	 */
	private void hideLoginLoading() {
		DialogUtils.hideSoftInputForActivity(this);
		this.closeButton.setVisibility(View.INVISIBLE);
		this.loginSwitcher.setVisibility(View.INVISIBLE);
		this.loadingAnimation.stop();
	}

	/**
	 * Checks the network and non-blank fields before anything else, then builds the hash.
	 */
	private void attemptLogin() {
		if (!DialogUtils.isNetworkAvailable(this)) {
			showLoginError(getResources().getString(ResourceIds.Strings.login_no_network));
			return;
		}
		String uin = usernameView.getEditableText().toString();
		String password = passwordView.getEditableText().toString();
		if ((uin == null) || (uin.trim().length() == 0)) {
			Toast.makeText(this, "请输入帐号", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((password == null) || (password.trim().length() == 0)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		String passwordHash;
		// With a saved password the box holds only the mask, so the stored hash is sent; otherwise
		// the typed text is hashed.
		if (passwordSaved) {
			passwordHash = settings.getMd5Pwd();
		} else {
			passwordHash = FileHashUtils.hash(password);
		}
		// That account's stored settings are loaded first, so the check box values and status
		// below overwrite them in memory. They are written to preferences only in onLoginComplete.
		settings.loadFromPreferences(this, uin);
		boolean isRememberPW = rememberPasswordBox.isChecked();
		boolean isAutoLogin = autoLoginBox.isChecked();
		settings.setAutoLogin(isAutoLogin);
		settings.setSavePwd(isRememberPW);
		settings.setOnlineStatus(onlineStatus);
		// A new hash is stored only for a typed password; when passwordSaved is true, settings
		// already hold the hash.
		if ((isRememberPW) && (!passwordSaved)) {
			settings.setMd5Pwd(passwordHash);
		}
		startLoginTask(uin, passwordHash, onlineStatus, false);
	}

	/**
	 * Replaces any previous task reference; the task reports back through this activity's
	 * LoginListener methods.
	 */
	private void startLoginTask(String uin, String password, int localOnlieStatus, boolean isReLogin) {
		DialogUtils.hideSoftInputForActivity(this);
		loginTask = new LoginTask(this, uin, password, localOnlieStatus, isReLogin, this);
		loginTask.execute();
	}

	/**
	 * Used for the no-network check and for wap-connection failures; both button handlers receive
	 * this activity.
	 */
	private void showLoginError(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("登录失败").setMessage(message)
				.setPositiveButton("设置网络", new WirelessSettingsListener(this))
				.setNegativeButton("取消", new LoginDialogConfirmListener(this));
		builder.create().show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The popup is placed for the old layout, so it is dismissed before the configuration
		// change.
		if ((select_account_popup != null) && (select_account_popup.isShowing())) {
			hideAccountSelector();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		// 2 is EditorInfo.IME_ACTION_GO. Returning false lets the default editor handling go on.
		if (actionId == 2) {
			attemptLogin();
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent paramMotionEvent) {
		// Returning true consumes the event, so touches on the scroll view go no further; touches
		// on other views are not consumed.
		return v.getId() == ResourceIds.ViewIds.login_scrollview01;
	}

	@Override
	public void onTextChanged(CharSequence cs, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

	}

	/**
	 * Every edit of the user name reloads the settings for the new text and refreshes the form;
	 * showLastAccount loads them again itself.
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		Logger.d("login", "afterTextChanged : " + editable);
		String newValue = editable.toString();
		settings.loadFromPreferences(this, newValue);

		showLastAccount(newValue);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps auto login tied to saved passwords: checking auto login checks remember-password,
		// and unchecking remember-password unchecks auto login. The nested setChecked fires this
		// method again, but the nested call takes no action.
		if (buttonView.getId() == ResourceIds.ViewIds.c_box_autoLogin) {
			if (isChecked) {
				rememberPasswordBox.setChecked(isChecked);
			}
		} else if (buttonView.getId() == ResourceIds.ViewIds.c_box_rememberPW) {
			if (!isChecked) {
				autoLoginBox.setChecked(isChecked);
			}
		}
	}

	@Override
	public void onFocusChange(View paramView, boolean paramBoolean) {
		// Only the password box has this listener. Focusing it while the mask is shown clears it,
		// so the user must type a password.
		if ((paramBoolean) && (this.passwordSaved)) {
			this.passwordView.setText("");
			this.passwordSaved = false;
		}
	}

	@Override
	public void onShowVerifyDialog() {
		hideLoginLoading();
	}

	@Override
	public void onPrepare() {
		showLoginLoading();
	}

	@Override
	public void onLoginComplete(LoginUser loginUser, UserInfo uiInfo, BaseQQInfoExt quiInfo, Bitmap avatar,
			BuddyListExt buddyList, GroupListExt gList, DiscussListExt dList, boolean firstLaunch, boolean isReLogin) {
		StatReporter.getInstance().recordLogin(uiInfo.getUin(), firstLaunch);
		// Copies the launching intent with its extras, then points it at PadImManagerService.
		Intent serviceIntent = new Intent(getIntent());
		serviceIntent.setClassName(this, PadImManagerService.class.getName());
		ImManagerService.sSelfInfo = uiInfo;
		// On a re-login only the user info is replaced; the base info and lists already held by
		// the service are kept.
		if (!isReLogin) {
			ImManagerService.sBaseQQInfo = quiInfo;
			ImManagerService.sBuddyList = buddyList;
			ImManagerService.sGroupList = gList;
			ImManagerService.sDiscussList = dList;
			// A null discussion list leaves sDiscussLoaded false.
			ImManagerService.sDiscussLoaded = (dList != null);
		}
		serviceIntent.putExtra("head", avatar);
		serviceIntent.putExtra(EXTRA_RELOGIN, isReLogin);
		serviceIntent.putExtra(EXTRA_LOGIN_STATUS, LoginFacade.toStatusCode(loginUser.status));
		startService(serviceIntent);
		// Settings, the recent account list and display prefs are saved only for a fresh login.
		if (!isReLogin) {
			String banner = this.settings.getUin();
			this.settings.saveToPreferences(this);
			this.accountStore.addUin(banner);
			this.accountStore.setLastUseUin(banner);
			saveDisplayPrefs();
		}
		// Screens that asked for the login with a request code (the app market) go on with it.
		setResult(RESULT_OK);
		// super.finish is used so the overridden finish does not quit the service that was just
		// started.
		super.finish();
	}

	@Override
	public void onCancelled(AsyncResult<Void> voidAsyncResult) {
		Toast.makeText(this, "取消登录", Toast.LENGTH_SHORT).show();
		showLoginForm();
	}

	@Override
	public void onStarted(AsyncResult<Void> voidAsyncResult) {

	}

	@Override
	public void onFailure(AsyncResult<Throwable> throwableAsyncResult) {
		// In the wap branches an error dialog is shown and showLoginForm is not called here.
		if (DialogUtils.isCmwapConnected(this)) {
			showLoginError(getResources().getString(ResourceIds.Strings.login_cmwap_network));
		} else if (DialogUtils.isThreeGWapConnected(this)) {
			showLoginError(getResources().getString(ResourceIds.Strings.login_3gwap_network));
		} else {
			Throwable throwable = throwableAsyncResult.getValue();
			Logger.i("test", "t class:" + String.valueOf(throwable.getClass()));
			// A LoginException with a non-zero code shows its own message; a zero code or any
			// other throwable shows a fixed text.
			if (throwable instanceof LoginTask.LoginException) {
				LoginTask.LoginException exception = (LoginTask.LoginException) throwable;
				if (exception.getErrorCode() != 0) {
					Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "未知错误113", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "未知错误114", Toast.LENGTH_LONG).show();
			}
			showLoginForm();
		}
	}

	@Override
	public void onFinished(AsyncResult<Void> voidAsyncResult) {
		// Cleared so a later tap on the surrounding space closes the dialog instead of cancelling.
		loginTask = null;
	}

	@Override
	public void onInterrupted(AsyncResult<InterruptedException> interruptedExceptionAsyncResult) {
		Toast.makeText(this, "未知错误115", Toast.LENGTH_LONG).show();
		showLoginForm();
	}

	@Override
	public void onProgress(AsyncResult<List<Integer>> listAsyncResult) {

	}

	@Override
	public void onSuccess(AsyncResult<Void> voidAsyncResult) {

	}

	/**
	 * Frames are posted with the drawable as the token, so removal touches only that drawable's
	 * callbacks.
	 */
	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		handler.removeCallbacks(what, who);
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		// The time comes from the drawable as an uptime value, which is what postAtTime expects.
		handler.postAtTime(what, who, when);
	}

	@Override
	public void invalidateDrawable(Drawable drawable) {
		// Redraws the view whose background is the loading animation.
		this.loadingView.invalidate();
	}
}
