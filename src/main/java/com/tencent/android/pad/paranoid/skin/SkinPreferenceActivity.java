/*
 * A PreferenceActivity base class that sends layout inflation through a skin view factory and
 * takes part in RotationController's listener protocol. onRotate requests a fixed orientation, and
 * onRotated sets rotating so that isBlocking reports true. On older platforms,
 * onConfigurationChanged then plays a rotate animation on the content, sometimes with a scale
 * step, and posts a reset task. While the activity is resumed, it listens for the SHOW_MENU
 * broadcast and is registered with RotationController; onPause undoes both, so the two steps must
 * stay paired. Key presses are reported to StatReporter, and window focus changes mark the app
 * config as covered or uncovered.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import com.tencent.android.pad.paranoid.DesktopManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.RotationController;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.android.pad.paranoid.utils.SystemUtils;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.log.Logger;

public class SkinPreferenceActivity extends PreferenceActivity implements RotationController.RotationListener {

	/**
	 * Same bit as WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED; onCreate sets it on the
	 * window only when isSdkAtLeast11 is true.
	 */
	private static final int HARDWARE_ACCELERATED_FLAG = 0x01000000;

	/**
	 * Values for animationType; in the shown code only MODE_AUTO changes behaviour, because
	 * onConfigurationChanged adds the scale step for a quarter turn only in that mode.
	 */
	protected static final int MODE_AUTO = 0;
	protected static final int MODE_LANDSCAPE = 1;
	protected static final int MODE_PORTRAIT = 2;
	private int animationType = MODE_AUTO;
	private LayoutInflater layoutInflater = null;
	public boolean resumed = false;
	protected boolean rotationEnabled = true;
	/**
	 * While true, views inflated through this activity become skin views (PackageViewFactory); a
	 * subclass that lays out its own plain frame turns it off.
	 */
	protected boolean applySkinLayout = true;
	protected StatReporter statsReporter;
    /**
     * When true, losing window focus does not mark the app config as covered.
     */
    boolean focusLostIgnored = false;
    /**
     * Set in onPause and cleared in onResume; while it is set, losing focus never marks the app
     * config as covered.
     */
    boolean paused = false;
    /**
     * Set by onRotated and returned by isBlocking; cleared by onPause, by the early return in
     * onConfigurationChanged and by its no-turn branch.
     */
    boolean rotating = false;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle aState) {
		super.onCreate(aState);
		if (BaseDesktopApplication.isSdkAtLeast11)
			getWindow().setFlags(HARDWARE_ACCELERATED_FLAG, HARDWARE_ACCELERATED_FLAG);
		Logger.debug("Task", "create Activity:" + getClass().getName() + ", task id:" + this.getTaskId());
		statsReporter = StatReporter.getInstance();
		rotationEnabled = true;
		// Created once here; onResume registers it and onPause unregisters it, so the two calls
		// stay balanced over each resume/pause cycle.
		showMenuReceiver = new MenuOpenReceiver(this);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Returns one cached inflater cloned for this context with PackageViewFactory installed, so
	 * the shared system inflater is left untouched. The null check matters because
	 * LayoutInflater.setFactory throws if a factory is already set.
	 */
	public Object getSystemService(String name) {
		if (LAYOUT_INFLATER_SERVICE.equals(name) && applySkinLayout) {
			if (layoutInflater == null) {
				layoutInflater = (LayoutInflater) super.getSystemService(name);
				layoutInflater = layoutInflater.cloneInContext(this);
				installLayoutFactory();
			}
			return layoutInflater;
		} else {
			return super.getSystemService(name);
		}
	}

	private void installLayoutFactory() {
		layoutInflater.setFactory(new PackageViewFactory());
	}

	private BroadcastReceiver showMenuReceiver;

	protected void onResume() {
		super.onResume();
		registerReceiver(showMenuReceiver, new IntentFilter("com.tencent.android.pad.SHOW_MENU"));
		// Joins the rotation listeners only while resumed; onPause removes this activity again.
		RotationController.getInstance(this).addListener(this);
		Logger.debug("SkinActivity", "group onResume " + this.getClass().getSimpleName());
		resumed = true;
		DialogUtils.applyScreenOrientation(this);
		paused = false;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		// Runs after onResume has finished: marks the desktop as in front, then clears the covered
		// flag through refreshMenuState.
		DesktopManager.getInstance().setFrontRunning(true);

		refreshMenuState();
	}

	protected void onPause() {
		super.onPause();
		Logger.debug("SkinActivity", "group onPause " + this.getClass().getSimpleName());
		resumed = false;

		RotationController.getInstance(this).removeListener(this);
		rotating = false;
		unregisterReceiver(showMenuReceiver);
		paused = true;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// On SDK 11 and later, or on a Milestone device, no animation is played and the rotating
		// flag is simply cleared.
		if (BaseDesktopApplication.isSdkAtLeast11 || SystemUtils.isMilestone()) {
			rotating = false;
			return;
		}
		int fromOrientation = RotationController.getInstance(this).getFromOrientation();
		int toOrientation = RotationController.getInstance(this).getToOrientation();
		// A negative orientation from the controller, or an unchanged one, leaves nothing to
		// animate.
		if (fromOrientation < 0 || toOrientation < 0 || fromOrientation == toOrientation) {
			rotating = false;
		} else {
			// Animate the content from the old orientation into the new one.
			Display display = this.getWindowManager().getDefaultDisplay();
			AnimationSet animationSet = new AnimationSet(true);
			int rotationDelta = angleDelta(fromOrientation, toOrientation);
			// A quarter turn swaps the screen's sides, so the content starts scaled and settles at
			// 1. On a 1280x800 display with a frame top of 40, x starts at 800/1280 = 0.625 and y
			// at 1240/760 ≈ 1.63.
			if (Math.abs(rotationDelta) % 180 != 0 && animationType == MODE_AUTO) {
				int w = display.getWidth();
				int h = display.getHeight();
				int top = DialogUtils.getVisibleFrameTop(this);
				
				Animation scaleAnimation = new ScaleAnimation((float)h / w, 1, (float)(w - top) / (h - top), 1, Animation.RELATIVE_TO_SELF,
						0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(800L);
				scaleAnimation.setInterpolator(new DecelerateInterpolator());
				animationSet.addAnimation(scaleAnimation);
			}
			// Turns from the delta back to 0 around the centre, so the content seems to leave the
			// old orientation; each part lasts 800 ms.
			Animation rotateAnimation = new RotateAnimation(rotationDelta, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(800L);
			rotateAnimation.setInterpolator(new DecelerateInterpolator());
			animationSet.addAnimation(rotateAnimation);
			animationSet.setDuration(800L);
			animationSet.setInterpolator(new DecelerateInterpolator());

			View view = findViewById(android.R.id.content);
			if (view != null) {
				view.startAnimation(animationSet);
				// Posted only when the content view exists, 1000 ms later, which is after the 800
				// ms animation has ended.
				TaskRunner.postDelayed(new PreferenceRotationResetTask(this), 1000L);
			}
		}
	}
	
	/**
	 * Maps the raw difference into -180..180 so the turn takes the short way. From 270 to 0 the
	 * difference is -270, plus 360 gives 90; from 0 to 270 it is 270, minus 360 gives -90.
	 */
	private int angleDelta(int fromOrientation, int toOrientation) {
		int delta = toOrientation - fromOrientation;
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

	@Override
	public void onRotate(int fromOrientation, int toOrientation) {
		// 270 requests landscape and 0 requests portrait. The reverse orientations for 180 and 90
		// are requested only on SDK 11 and later; on older platforms those targets change nothing.
		if (toOrientation == 270) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (toOrientation == 0) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (BaseDesktopApplication.isSdkAtLeast11 && toOrientation == 180)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
		else if (BaseDesktopApplication.isSdkAtLeast11 && toOrientation == 90)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}
	}

	@Override
	public boolean isBlocking() {
		return rotating;
	}

	@Override
	public void onRotated() {
		rotating = true;
		Logger.debug("rotation:", "start:" + rotating);
	}

	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	public void reportKey(short keyCode) {
		statsReporter.recordUse(keyCode);
	}

	/**
	 * Every key still reaches the superclass; back, menu and home first record their own usage
	 * code through reportKey.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handle buttons.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			reportKey((short) 19);
			ret = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			reportKey((short) 17);
			ret = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			reportKey((short) 18);
			ret = super.onKeyDown(keyCode, event);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A long back press takes a screenshot stamped with the event time and is consumed, so
			// the superclass never sees it.
			Screenshotable.ScreenshotHelper.takeScreenshot(this, event.getEventTime());
			ret = true;
		} else {
			ret = super.onKeyLongPress(keyCode, event);
		}
		return ret;
	}

	protected void refreshMenuState() {
		// Called from onPostResume and on gaining focus; subclasses may override it to refresh
		// more.
		BaseDesktopApplication.appConfig.setCovered(false);
	}

	public void onBackPressed() {
		// The app config gets the first chance at the back press; only when it does not consume it
		// does the default handling run.
		if (BaseDesktopApplication.appConfig.consumeBackPressed())
			return;
		else
			super.onBackPressed();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		Logger.debug("SkinActivity", "onWindowFocusChanged " + this.getClass().getSimpleName() + " value:" + hasFocus);
		// The class name plus the hash code identifies this instance; the instance that last
		// gained focus stores it in processName.
		String processName = getClass().getName() + "@" + Integer.toHexString(hashCode());
		// Losing focus marks the app config covered only when the loss is not ignored, the
		// activity is not paused, and this instance was the last to gain focus.
		if (!hasFocus && !focusLostIgnored && !paused && processName.equals(BaseDesktopApplication.processName))
		{
			if(BaseDesktopApplication.appConfig != null)
			{
				BaseDesktopApplication.appConfig.setCovered(true);
			}
		}
		else if (hasFocus)
		{
		    BaseDesktopApplication.processName = processName;
			refreshMenuState();
		}
	}
}
