/*
 * Activity-group counterpart of SkinActivity for screens that host child activities, sharing the
 * SHOW_MENU receiver, the desktop front-running and covered state, focus tracking and the
 * old-platform rotation animation. Unlike SkinActivity it hands out its own layout inflater with
 * PackageViewFactory installed and turns on hardware acceleration on SDK 11 and later. It also
 * records usage through StatReporter and tracks groupResumed. notifyDesktopState and onBackPressed
 * expect BaseDesktopApplication.appConfig to be set before this screen gains focus or handles
 * back.
 */
package com.tencent.android.pad.paranoid.skin;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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

public class SkinActivityGroup extends ActivityGroup implements
		RotationController.RotationListener {
	protected static final int MODE_PORTRAIT = 1;
	protected static final int MODE_LANDSCAPE = 0;
	protected static final int MODE_SENSOR = 2;
	private BroadcastReceiver menuReceiver;
	private int orientationHint = 0;
	private LayoutInflater inflater = null;
	/**
	 * True between onResume and onPause.
	 */
	public boolean groupResumed = false;
	protected boolean skinActive = true;
	boolean suppressFocus = false;
	/**
	 * Fetched in onCreate; reportAction needs onCreate to have run first.
	 */
	protected StatReporter pageManager;
	boolean paused = false;
	boolean rotating = false;

	public SkinActivityGroup() {
	}

	public SkinActivityGroup(boolean singleActivityMode) {
		super(singleActivityMode);
	}

	/**
	 * Sets whether this skin activity is active.
	 */
	public void setSkinActive(boolean skinActive) {
		this.skinActive = skinActive;
	}

	public boolean isSkinActive() {
		return skinActive;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hardware acceleration is requested only from SDK 11 on, the first level that has this
		// window flag.
		if (BaseDesktopApplication.isSdkAtLeast11) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		Logger.debug("Task", "create Activity:" + getClass().getName()
				+ ", task id:" + getTaskId());
		pageManager = StatReporter.getInstance();
		menuReceiver = new MenuOpenReceiver(this);
		skinActive = true;
	}

	/**
	 * Layout inflation requests get one inflater per activity, cloned into this context and fitted
	 * with PackageViewFactory on first use. Later requests reuse it, so the clone and the factory
	 * setup happen once, and other services go straight to the platform.
	 */
	public Object getSystemService(String name) {
		if (LAYOUT_INFLATER_SERVICE.equals(name)) {
			if (inflater == null) {
				inflater = (LayoutInflater) super.getSystemService(name);
				inflater = inflater.cloneInContext(this);
				installInflaterFactory();
			}
			return inflater;
		} else {
			return super.getSystemService(name);
		}
	}

	private void installInflaterFactory() {
		inflater.setFactory(new PackageViewFactory());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with unregisterReceiver in onPause, so the receiver is live only while the group
		// is resumed.
		registerReceiver(menuReceiver, new IntentFilter(
				"com.tencent.android.pad.SHOW_MENU"));
		Logger.debug("SkinActivity", "group onResume "
				+ this.getClass().getSimpleName());
		groupResumed = true;
		// 皮肤或字号在别的界面换过时，回来重画成新的
		SkinDefaults.refreshSkin(getWindow().getDecorView());
		DialogUtils.applyScreenOrientation(this);
		Logger.debug("collapse", "group onResume ");
		paused = false;
	}

	protected void onPostResume() {
		super.onPostResume();
		DesktopManager.getInstance().setFrontRunning(true);
		notifyDesktopState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug("SkinActivity", "group onPause "
				+ this.getClass().getSimpleName());
		groupResumed = false;
		rotating = false;
		unregisterReceiver(menuReceiver);
		paused = true;
		// Pairs with setFrontRunning(true) in onPostResume; the next screen of the app sets it again.
		DesktopManager.getInstance().setFrontRunning(false);
	}

	/**
	 * Resets appConfig and then clears its covered flag; appConfig must be non-null here.
	 */
	protected void notifyDesktopState() {
		BaseDesktopApplication.appConfig.reset();
		BaseDesktopApplication.appConfig.setCovered(false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Same early exits as SkinActivity, with no animation on SDK 11 and later, on isMilestone
		// devices, or for an unknown or zero turn, and rotating is cleared each time. This version
		// has no screenLayout check.
		if (BaseDesktopApplication.isSdkAtLeast11 || SystemUtils.isMilestone()) {
			rotating = false;
			return;
		}
		int fromOrientation = RotationController
				.getInstance(this).getFromOrientation();
		int toOrientation = RotationController
				.getInstance(this).getToOrientation();
		if (fromOrientation < 0 || toOrientation < 0
				|| fromOrientation == toOrientation) {
			rotating = false;
			return;
		}
		Display realDisplay = getWindowManager().getDefaultDisplay();
		AnimationSet animation = new AnimationSet(true);
		int degree = rotationDelta(fromOrientation, toOrientation);
		if ((Math.abs(degree) % 180) != 0) {
			if (orientationHint == 0) {
				// 如果是90或270度旋转，则即时算出即时的横向分辩率和纵向分辨率（根据根节点确定大小）。
				int width = realDisplay.getWidth();
				int height = realDisplay.getHeight();
				int top = DialogUtils.getVisibleFrameTop(this);
				// Same scale as SkinActivity: x from height/width and y from
				// (width-top)/(height-top), both easing to 1; a 1280x800 display starts x at
				// 0.625.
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
			// RotationResetLogTask runs at 1000 ms, after the 800 ms animation has finished.
			TaskRunner.postDelayed(new RotationResetLogTask(this),
					1000);
		}
	}

	/**
	 * Wraps to minus from into -180..180; for example 0 to 270 gives -90.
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
	 * Targets 270 and 0 always request landscape and portrait; 180 and 90 request the reverse
	 * orientations only on SDK 11 and later.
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
		Logger.debug("rotation:", "start:" + rotating);
	}

	/**
	 * A non-zero hint leaves out the scale part of the rotation animation.
	 */
	public void setOrientationHint(int animationDirs) {
		orientationHint = animationDirs;
	}

	/**
	 * Forwards the value to StatReporter.recordUse through pageManager, which onCreate sets.
	 */
	public void reportAction(short value) {
		pageManager.recordUse(value);
	}

	public void onBackPressed() {
		// appConfig may consume the back press, in which case the group stays open.
		if (BaseDesktopApplication.appConfig.consumeBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		Logger.debug("SkinActivity", "onWindowFocusChanged "
				+ this.getClass().getSimpleName() + " value:" + hasFocus);
		// The instance key, class name plus identity hash, is what processName stores when this
		// group gains focus.
		String pname = getClass().getName() + "@"
				+ Integer.toHexString(hashCode());
		// Only the instance that last gained focus, while neither paused nor suppressing focus,
		// marks the desktop covered on focus loss.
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
