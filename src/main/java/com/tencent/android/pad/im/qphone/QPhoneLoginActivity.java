/*
 * Shows the phone login screen, either as a bare frame in dialog mode or as a full login layout,
 * then starts and binds QPhoneService. Most view wiring waits for onServiceConnected: in dialog
 * mode it asks vcodeHelper to show a verification image, otherwise it attaches listeners and fills
 * in a saved uin. A login from the button or the keyboard's Go action checks both fields, hides
 * the keyboard, stores the credentials in loginManager, asks the service to check the verification
 * code and closes the activity. The loginManager active flag is set in onCreate and cleared in
 * onDestroy.
 */
package com.tencent.android.pad.im.qphone;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.inject.Inject;
import com.tencent.android.pad.R;
import com.tencent.android.pad.account.UserStatus.LoginState;
import com.tencent.android.pad.paranoid.skin.FrameLayout;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.tt.TTBrowserActivity;

import roboguice.activity.RoboActivity;

/**
 * qphone 登录界面.
 * 
 */
public class QPhoneLoginActivity extends RoboActivity implements
		ServiceConnection, View.OnClickListener, View.OnLongClickListener,
		TextView.OnEditorActionListener {

	/**
	 * Shared login state: this activity writes the uin and password into it and switches its
	 * active flag on and off.
	 */
	@Inject
	LoginManager loginManager;
	// 登录对话框的宽度
	int dialogWidth = 320;
	// 是否显示对话框
	boolean isDialog;
	/**
	 * These view fields stay null until onServiceConnected assigns them in the non-dialog case.
	 */
	AutoCompleteTextView usernameInput;
	EditText passwordInput;
	TextView usernameLabel;
	ImageButton closeButton;
	Button loginButton;
	Button vcodeSendButton;
	ViewFlipper vcodeViewSwitcher;
	Handler handler;

	@Inject
	VcodeHelper vcodeHelper;

	private String sessionKey;

	// Activity依赖的service
	QPhoneService service;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle icicle) {
		Logger.d(getClass().getSimpleName(), "onCreate: "
				+ getClass().getName());
		super.onCreate(icicle);
		// Missing extra defaults to false, which gives the full login layout.
		isDialog = getIntent().getBooleanExtra("isDialog", false);
		if (isDialog) {
			setContentView(new FrameLayout(this));
		} else {
			setContentView(R.layout.qphone_login_dialog);
			// Runs after setContentView because it looks up the scroll view in that layout.
			layoutScrollView();
			closeButton = (ImageButton) findViewById(R.id.close_button);
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new CloseButtonListener(this));
		findViewById(R.id.login_frame_space).setOnTouchListener(
				new FrameSpaceTouchListener(this));
		findViewById(R.id.login_scrollview01).setOnTouchListener(
				new ScrollViewTouchListener(this));
		}

		// 启动qphone服务.
		final Intent intent = new Intent(this, QPhoneService.class);
		// Starting the service as well as binding it lets it keep running after the unbind in
		// onDestroy.
		startService(intent);

		// The connection arrives asynchronously through onServiceConnected, so service is null
		// until then.
		bindService(intent, this, BIND_AUTO_CREATE);
		loginManager.setLoginActivityActive(true);
		
	}

	private void layoutScrollView() {
		DisplayMetrics metrics = getApplication().getResources()
				.getDisplayMetrics();
		RelativeLayout.LayoutParams params;
		View scrollView = findViewById(R.id.login_scrollview01);
		// Example: 320dp at density 2.0 gives 640px; on a 600x1024 screen 640 exceeds 600, so the
		// width becomes 600.
		int searchWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dialogWidth, metrics);
		// 如果定义的宽度超过了屏幕宽度，使用最小边长。
		if (searchWidth > metrics.widthPixels
				|| searchWidth > metrics.heightPixels) {
			// Taking the shorter side keeps the dialog inside the screen in either orientation.
			searchWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
			params = new RelativeLayout.LayoutParams(searchWidth,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		} else {
			searchWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, dialogWidth, metrics);
			params = new RelativeLayout.LayoutParams(searchWidth,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		scrollView.setLayoutParams(params);
	}

	// 受保护的登录框.
	public void showProtectedLogin() {
		final EditText password = (EditText) findViewById(R.id.e_protectedlogin);
		password.setText("");
		// Resets the state to UNLOGIN before the protected-login page is shown.
		loginManager.setLoginState(LoginState.UNLOGIN);
		// Child 2 of the flipper; this needs vcodeViewSwitcher, which is set only in the
		// non-dialog branch of onServiceConnected.
		vcodeViewSwitcher.setDisplayedChild(2);
		EditText et = (EditText) findViewById(R.id.e_protectedlogin);
		et.setText("");
		et = (EditText) findViewById(R.id.e_vcode);
		et.clearComposingText();
		findViewById(R.id.btn_protectedlogin).setOnClickListener(
				new ProtectedLoginListener(this, password));
	}

	public void loginAndFinish(String uin, String pwd) {
		loginManager.setUin(uin);
		loginManager.setPass_not_md5(pwd);

		// Requires a connected service; the activity finishes right after the check is requested.
		service.checkVerifyCode();
		finish();
	}

	/**
	 * Case-insensitive linear search where the first match wins and null means no match; a null
	 * name or array throws.
	 */
	final String lookupValue(Pair<String, String>[] src, String name) {
		for (Pair<String, String> pair : src) {
			if (name.equalsIgnoreCase(pair.first)) {
				return pair.second;
			}
		}
		return null;
	}

	public void onServiceConnected(ComponentName className, IBinder service) {
		// This is called when the connection with the service has been
		// established, giving us the service object we can use to
		// interact with the service. Because we have bound to a explicit
		// service that we know is running in our own process, we can
		// cast its IBinder to a concrete class and directly access it.
		this.service = ((QPhoneService.LocalBinder) service).getService();
		Logger.d("onServiceConnected", "onServiceConnected");
		// Dialog mode has no form, so only the verification image flow starts.
		if (isDialog) {
			vcodeHelper.showVcodeImage(this, new VcodeCallback(this));
		} else {
			vcodeViewSwitcher = (ViewFlipper) findViewById(R.id.vcode_view_switcher);
			loginButton = (Button) findViewById(R.id.btn_login);
			loginButton.setOnClickListener(this);
			((Button) findViewById(R.id.btn_reg)).setOnClickListener(this);
			
			vcodeSendButton = (Button) findViewById(R.id.btn_vcode_send);
			findViewById(R.id.login_scrollview01).setOnTouchListener(
					new LoginScrollTouchListener(this));
			// A click on the frame space reaches onClick, which ignores its id.
			findViewById(R.id.login_frame_space).setOnClickListener(this);
			usernameLabel = (TextView) findViewById(R.id.t_username);
			usernameInput = (AutoCompleteTextView) findViewById(R.id.e_username);
			usernameInput.setOnClickListener(new UsernameClickListener(this));
			usernameInput.setOnEditorActionListener(this);
			passwordInput = (EditText) findViewById(R.id.e_password);
			passwordInput.setOnClickListener(new PasswordClickListener(this));
			passwordInput.setOnEditorActionListener(this);

			// Prefills only a non-empty saved uin and puts the cursor at its end.
			if (loginManager.getUin() != null
					&& !loginManager.getUin().equals("")) {
				usernameInput.setText(loginManager.getUin());
				usernameInput.setSelection(usernameInput.getText().length());
			}
			
		}
	}

	public void onServiceDisconnected(ComponentName className) {
	}

	public void onDestroy() {
		Logger.d(getClass().getSimpleName(), "onDestroy: "
				+ getClass().getName());
		// Pairs with bindService in onCreate.
		unbindService(this);

		loginManager.setLoginActivityActive(false);
		super.onDestroy();
	}

	@Override
	public void onClick(final View view) {
		final int id = view.getId();
		switch (id) {
		case R.id.btn_reg:
			// Opens the registration page in the in-app browser.
			TTBrowserActivity.launchUrl(this, "signup.example");
			break;
		case R.id.btn_login:
			attemptLogin();
			break;
		default:
		}
	}

	/**
	 * Returning true consumes every long click.
	 */
	public boolean onLongClick(final View view) {
		final int id = view.getId();
		switch (id) {
		}
		return true;
	}

	private void attemptLogin() {
		String username = usernameInput.getEditableText().toString();
		String password = passwordInput.getEditableText().toString();
		// Whitespace-only input counts as empty; the account is checked first, so at most one
		// toast appears.
		if (null == username || username.trim().length() == 0) {
			Toast.makeText(this, "请输入帐号", Toast.LENGTH_SHORT).show();
		} else if (null == password || password.trim().length() == 0) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			// Hidden before finishing so the keyboard does not stay on screen after the activity
			// closes.
			hideSoftKeyboard();
			loginAndFinish(username, password);
		}
	}

	/**
	 * 显示软键盘
	 */
	public void showSoftKeyboard() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.showSoftInput(getCurrentFocus(), 0);
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard() {
		// Does nothing unless there is a focused view with a window token and an input method
		// service.
		if (getCurrentFocus() != null && getSystemService(INPUT_METHOD_SERVICE) != null && getCurrentFocus().getWindowToken() != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Go action logs in; returning false leaves the default editor handling in place.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			attemptLogin();
		}
		return false;
	}

}
