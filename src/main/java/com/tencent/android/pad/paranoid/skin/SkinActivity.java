/*
 * Base screen for the app's skinned activities, tying each screen's lifecycle to the shared
 * desktop state, the options menu and the app's own rotation handling. Resume registers the
 * SHOW_MENU receiver and joins RotationController as a listener, and pause undoes both, so those
 * calls must stay paired. When RotationController reports a turn, onRotate requests the matching
 * orientation. On older platforms onConfigurationChanged then plays a rotate-and-scale animation
 * over the content view, while the rotating flag is reported through isBlocking. Focus and resume
 * callbacks mark the desktop as covered or uncovered through BaseDesktopApplication.appConfig.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.DesktopManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.RotationController;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.SystemUtils;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.log.Logger;

public abstract class SkinActivity extends BaseActivity implements
		RotationController.RotationListener {
	public static final int STATE_ROTATING = 4;
	public static final int STATE_ROTATED = 5;

	public static final int MENU_ITEM_SWITCH_USER_ALT = 3;
	public static final int MENU_GROUP_ACCOUNT = 2;
	public static final int MENU_ITEM_SWITCH_USER = 3;
	private static final int MENU_GROUP_ACCOUNT_SECONDARY = 2;
	public static final int MENU_ITEM_QUIT = 4;
	private static final int MENU_GROUP_DEFAULT = 1;

	protected static final int MODE_PORTRAIT = 1;
	protected static final int MODE_LANDSCAPE = 0;
	protected static final int MODE_SENSOR = 2;

	private int rotationLimit = 10;
	/**
	 * Set only by setOrientationHint; the default 0 keeps the scale part of quarter-turn
	 * animations.
	 */
	private int orientationHint = 0;
	/** 接收显示菜单广播的BroadcastReceiver，即MenuOpenReceiver */
	private BroadcastReceiver menuReceiver;
	protected Menu optionsMenu;
	private boolean menuAllowed = false;
	protected boolean skinActive = true;
	/**
	 * When true, losing window focus never marks the desktop as covered; see onWindowFocusChanged.
	 */
	boolean suppressFocus = false;
	/** 标志是否处于onPause状态 **/
	boolean paused = false;
	/**
	 * Raised by onRotated and reported by isBlocking; cleared on pause and whenever
	 * onConfigurationChanged decides not to animate.
	 */
	boolean rotating = false;
	/**
	 * Last screen layout seen; compared with each new configuration on SDK 14 and later to detect
	 * a layout change.
	 */
	private int screenLayout;

	/**
	 * After the base handling, switch user passes 26 to add2u and asks the application to exit
	 * with LOGOUT, and quit passes 27 and shows the desktop's quit dialog. It always returns true,
	 * so unknown ids that fall through the switch also count as handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_ITEM_SWITCH_USER:
			add2u((short) 26);
			BaseDesktopApplication.instance
					.handleExitType(BaseDesktopApplication.ExitType.LOGOUT);
			break;
		case MENU_ITEM_QUIT:
			add2u((short) 27);
			DesktopActivity
					.showQuitDialog(SkinActivity.this);
			break;
		}
		return true;
	}

	/**
	 * 设置menu是否被允许显示
	 */
	protected void setMenuAllowed(boolean allowed) {
		menuAllowed = allowed;
	}

	/**
	 * The switch-user item's group is enabled only while loginState is LOGIN; the quit item sits
	 * in group 3, so it stays enabled either way. The menu is kept so onDestroy can clear it.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(MENU_GROUP_ACCOUNT, MENU_ITEM_SWITCH_USER, 1, "切换账户")
				.setIcon(R.drawable.ic_menu_chagne_user).setAlphabeticShortcut('C');
		menu.add(3, MENU_ITEM_QUIT, 2,
				"退出程序").setIcon(R.drawable.ic_menu_quit)
				.setAlphabeticShortcut('X');
		if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
			menu.setGroupEnabled(MENU_GROUP_ACCOUNT, true);
		} else {
			menu.setGroupEnabled(MENU_GROUP_ACCOUNT, false);
		}
		optionsMenu = menu;
		return true;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenLayout = SystemUtils.getScreenSize(getApplicationContext());
		// Only the root of the task locks its orientation, choosing landscape or portrait from
		// what DialogUtils reports at creation time.
		if (isTaskRoot()) {
			if (DialogUtils.isLandscape(this)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		menuReceiver = new MenuOpenReceiver(this);
		skinActive = true;
	}

	protected void onStart() {
		super.onStart();
		// Only the task root starts the shared RotationController; every screen registers as a
		// listener in onResume.
		if (isTaskRoot()) {
			RotationController.getInstance(this).start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the receiver is live only while the
		// screen is resumed; unregistering a receiver that was never registered throws.
		registerReceiver(menuReceiver, new IntentFilter(
				"com.tencent.android.pad.SHOW_MENU"));
		RotationController.getInstance(this).addListener(this);
		Logger.debug("SkinActivity", "onResume " + this.getClass().getSimpleName());
		DialogUtils.applyScreenOrientation(this);
		paused = false;
		// 皮肤或字号在别的界面换过时，回来重画成新的
		SkinDefaults.refreshSkin(getWindow().getDecorView());
	}

	protected void onPostResume() {
		super.onPostResume();
		DesktopManager.getInstance().setFrontRunning(true);
		notifyDesktopState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the listener set means a paused screen gets no more onRotate calls, and clearing
		// rotating means a later resume does not start out blocking.
		RotationController.getInstance(this).removeListener(this);
		rotating = false;
		unregisterReceiver(menuReceiver);
		Logger.debug("SkinActivity", "onPause " + this.getClass().getSimpleName());
		paused = true;
		// Pairs with setFrontRunning(true) in onResume; a widget of the desktop (embedded) leaves that to the desktop.
		if (getParent() == null) {
			DesktopManager.getInstance().setFrontRunning(false);
		}
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		// optionsMenu stays null if the options menu was never created.
		if (optionsMenu != null) {
			optionsMenu.clear();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On SDK 14 and later a change in screenLayout resets the rotation preference, 0 on large
		// screens and 1 otherwise; the new layout is then stored so the reset happens once per
		// change.
		if (BaseDesktopApplication.isSdkAtLeast14) {
			if ((newConfig.screenLayout) != screenLayout) {
				if (SystemUtils.isLargeScreen(getApplicationContext())) {
					RotationController.getInstance(
							SkinActivity.this).setRotationPreference(0);
				} else {
					RotationController.getInstance(
							SkinActivity.this).setRotationPreference(1);
				}
				screenLayout = newConfig.screenLayout;
			}
		}
		// Newer platforms and isMilestone devices get no custom animation; clearing rotating here
		// ends the blocking at once.
		if (BaseDesktopApplication.isSdkAtLeast11 || SystemUtils.isMilestone()) {
			rotating = false;
			return;
		}
		int fromOrientation = RotationController
				.getInstance(this).getFromOrientation();
		int toOrientation = RotationController
				.getInstance(this).getToOrientation();
		// A negative angle or a turn of zero degrees skips the animation and clears rotating.
		if (fromOrientation < 0 || toOrientation < 0
				|| fromOrientation == toOrientation) {
			rotating = false;
			return;
		}
		Display realDisplay = getWindowManager().getDefaultDisplay();
		AnimationSet animation = new AnimationSet(true);
		// rotationDelta keeps the turn within -180..180, so the animation takes the shorter way
		// round.
		int degree = rotationDelta(fromOrientation, toOrientation);
		// Only quarter turns swap width and height; a half turn needs no scaling.
		if ((Math.abs(degree) % 180) != 0) {
			if (orientationHint == 0) {
				// 如果是90或270度旋转，则即时算出即时的横向分辩率和纵向分辨率（根据根节点确定大小）。
				int width = realDisplay.getWidth();
				int height = realDisplay.getHeight();
				int top = DialogUtils.getVisibleFrameTop(this);
				// Starts x at height/width and y at (width-top)/(height-top), both easing to 1.
				// For width 1280, height 800 and top 40, x starts at 0.625 and y at 1240/760,
				// about 1.63.
				ScaleAnimation scale = new ScaleAnimation(
						((float) height / width),
						1,
						((float) (width - top) / (height - top)),
						1,
						Animation.RELATIVE_TO_SELF,
						0.5f,
						Animation.RELATIVE_TO_SELF,
						0.5f);
				scale.setDuration(800);
				scale.setInterpolator(new DecelerateInterpolator());
				animation.addAnimation(scale);
			}
		}
		// Runs from the turn angle back to 0 around the centre, so the content appears to swing
		// from its old angle into place.
		RotateAnimation rotation = new RotateAnimation(degree, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotation.setDuration(800);
		rotation.setInterpolator(new DecelerateInterpolator());
		animation.addAnimation(rotation);
		animation.setDuration(800);
		animation.setInterpolator(new DecelerateInterpolator());
		View startView = findViewById(android.R.id.content);
		if (startView != null) {
			startView.startAnimation(animation);
			// Posted at 1000 ms, 200 ms after the 800 ms animation ends; nothing is posted when
			// the content view is missing.
			TaskRunner.postDelayed(new RotationResetTask(this),
					1000);
		}
	}

	/**
	 * Wraps to minus from into -180..180. From 0 to 270, 270 becomes -90; from 270 to 0, -270
	 * becomes 90; from 90 to 270 stays 180.
	 */
	private int rotationDelta(int from, int to) {
		int delta = to - from;
		if (delta < -180) {
			delta += 360;
		} else if (delta > 180) {
			delta -= 360;
		}
		return delta;
	}

	@Override
	public boolean canRotate() {
		return true;
	}

	/**
	 * Target 270 requests landscape and 0 portrait; 180 and 90 request the reverse orientations
	 * only on SDK 11 and later, and otherwise request nothing.
	 */
	@Override
	public void onRotate(int from, int to) {
		if (to == 270) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (to == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (BaseDesktopApplication.isSdkAtLeast11 && to == 180) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		} else if (BaseDesktopApplication.isSdkAtLeast11 && to == 90) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}
	}

	@Override
	public boolean isBlocking() {
		return rotating;
	}

	@Override
	public void onRotated() {
		rotating = true;
	}

	/**
	 * A non-zero hint leaves out the scale part of the rotation animation.
	 */
	public void setOrientationHint(int animationDirs) {
		orientationHint = animationDirs;
	}

	/**
	 * 关闭前先隐藏键盘
	 */
	@Override
	public void finish() {
		hideKeyboard();
		super.finish();
	}

	/**
	 * Does nothing unless a view has focus, the input method service exists and the focused view
	 * has a window token; HIDE_NOT_ALWAYS keeps a keyboard the user opened explicitly.
	 */
	public void hideKeyboard() {
		// 隐藏键盘
		if (getCurrentFocus() != null && getSystemService(Context.INPUT_METHOD_SERVICE) != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if(getCurrentFocus().getWindowToken()!=null){
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);}
		}
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// A long back press takes a screenshot stamped with the event time; default handling runs
		// in both branches.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Screenshotable.ScreenshotHelper.takeScreenshot(this,event.getEventTime());
			return super.onKeyLongPress(keyCode, event);
		}else{
			return super.onKeyLongPress(keyCode, event);
		}
	}

	protected void notifyDesktopState() {
		// No-op until appConfig exists; otherwise tells it the desktop is no longer covered.
		if (BaseDesktopApplication.appConfig == null) {
			return;
		}
		BaseDesktopApplication.appConfig.setCovered(false);
	}

	public void onBackPressed() {
		// appConfig gets first claim on back; if it consumes the press, the activity does not
		// close.
		if (BaseDesktopApplication.appConfig != null && BaseDesktopApplication.appConfig.consumeBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		Logger.debug("SkinActivity", "onWindowFocusChanged "
				+ this.getClass().getSimpleName() + " value:" + hasFocus);
		// Identifies this instance by class name plus identity hash, such as Foo@1a2b3c; the
		// instance that last gained focus is stored in processName.
		String pname = getClass().getName() + "@"
				+ Integer.toHexString(hashCode());
		// Focus loss marks the desktop covered only for the instance that last gained focus, and
		// only while it is neither paused nor suppressing focus, so losing focus while paused does
		// not count.
		if (!hasFocus && !suppressFocus && !paused
				&& pname.equals(BaseDesktopApplication.processName)) {
			if (BaseDesktopApplication.appConfig != null) {
				BaseDesktopApplication.appConfig.setCovered(true);
			}
		} else if (hasFocus) {
			BaseDesktopApplication.processName = pname;
			notifyDesktopState();
		}
	}
}
