/*
 * The Application of the desktop app keeps process-wide static state: flags derived from the SDK
 * level, the screen-size class, the login state and which kind of process is running. onCreate
 * fills this state in order. It sets the instance, then the log file and the HttpClient context,
 * then the host map from raw/hosts, then the config and the device type, then the process flags.
 * On API 14 and up it also registers a tracker of the resumed activity. handleExitType sends a
 * logged-in logout through LogoutActivity and otherwise exits directly.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import com.google.inject.Module;
import com.tencent.android.pad.QQModule;
import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.DesktopManager;
import com.tencent.qplus.http.HttpClient;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import roboguice.application.RoboApplication;

/**
 * 桌面程序的Application：设备与系统版本的标志、登录状态、桌面状态，以及退出和注销。
 */
public class BaseDesktopApplication extends RoboApplication {

	public enum LoginState {
		LOGIN, UNLOGIN
	}

	public enum ExitType {
		EXIT, LOGOUT, LOGOUT_AND_EXIT
	}

	public enum ScreenSize {
		PHONE, SMALL_PAD, PAD, BIG_PAD
	}

	/**
	 * Set in onCreate before super.onCreate, so anything that reads the static during the
	 * superclass's setup already finds it.
	 */
	public static BaseDesktopApplication instance;

	/**
	 * volatile, so that a change made on one thread is seen by reads on other threads.
	 */
	public static volatile LoginState loginState = LoginState.UNLOGIN;

	public static ScreenSize deviceType = ScreenSize.PAD;

	public static DesktopManager appConfig;

	/** 最近一次得到焦点的Activity，形如“类名@hashCode”。 */
	public static String processName;

	public static String currentActivityClassName;

	public static final boolean isSdkAtLeast11 = Build.VERSION.SDK_INT >= 11;
	public static final boolean isSdkAtLeast14 = Build.VERSION.SDK_INT >= 14;
	/**
	 * True only for API levels 11 to 13.
	 */
	public static final boolean isHoneycomb = isSdkAtLeast11 && !isSdkAtLeast14;
	/** 3.0以上的窗口才能打开硬件加速（窗口标志0x1000000）。 */
	public static final boolean hardwareAccelerated = isSdkAtLeast11;
	public static final boolean useOverlayFlag = isSdkAtLeast11;
	/** 3.0以上的浏览器可以双指缩放，不再显示缩放按钮。 */
	public static final boolean hideZoomControls = isSdkAtLeast11;
	/** 3.0以前的通知栏是浅色底，文字用灰色。 */
	public static final boolean useGrayNotificationText = !isSdkAtLeast11;
	public static boolean skipAutoFocus = false;
	public static boolean adjustEnabled = true;

	public static boolean isDesktopProcess;
	public static boolean isServiceOrWidgetProcess;
	public static boolean isLeChuanProcess;
	public static boolean isDesktopEnabled;

	private boolean active;
	private boolean icuActive;
	private boolean videoRequestShowing;

	/** 退出时卸载音视频模块的任务，没有在卸载时为null。 */
	protected BackgroundTask<Object, Object> unloadIcuTask;

	@Override
	public void onCreate() {
		// Assigned before super.onCreate, because the RoboGuice setup inside it calls
		// addApplicationModules, which hands this object to QQModule.
		instance = this;
		super.onCreate();
		Logger.initLogFile(this);
		HttpClient.setContext(this);
		loadHosts();
		appConfig = DesktopManager.getInstance();
		// Uses smallestScreenWidthDp, so the class does not change with rotation. For example, a
		// 600 dp short side gives SMALL_PAD.
		deviceType = screenSizeOf(getResources().getConfiguration());
		String process = currentProcessName();
		isDesktopProcess = getPackageName().equals(process);
		// A process named package plus ":" plus a suffix counts as a service or widget process.
		// The bare package name counts as the desktop process.
		isServiceOrWidgetProcess = !isDesktopProcess && process.startsWith(getPackageName() + ":");
		isDesktopEnabled = isDesktopProcess;
		// registerActivityLifecycleCallbacks exists only from API 14, so on older levels
		// currentActivityClassName stays unset.
		if (isSdkAtLeast14) {
			registerActivityLifecycleCallbacks(new CurrentActivityTracker());
		}
	}

	/**
	 * 服务器地址的设置（raw/hosts，host=地址），交给HttpClient按域名转发。
	 */
	private void loadHosts() {
		try {
			InputStream hostsStream = getResources().openRawResource(R.raw.hosts);
			Properties props = new Properties();
			props.load(hostsStream);
			hostsStream.close();
			// Reached only when the file loaded. A missing or unreadable file is logged, and
			// HttpClient keeps whatever proxy map it already had.
			HttpClient.setProxyMap(props);
		} catch (Resources.NotFoundException e) {
			Logger.w("BaseDesktopApplication", "no hosts file", e);
		} catch (IOException e) {
			Logger.w("BaseDesktopApplication", "hosts file unreadable", e);
		}
	}

	@Override
	protected void addApplicationModules(List<Module> modules) {
		modules.add(new QQModule(this));
	}

	private String currentProcessName() {
		// Application.getProcessName exists from API 28. Below that the package name is assumed,
		// so every process there counts as the desktop process.
		String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
		return name != null ? name : getPackageName();
	}

	/**
	 * 按屏幕最短边的dp数分档：600以下为手机，720以下为小平板，800以下为平板，再大为大平板。
	 */
	static ScreenSize screenSizeOf(Configuration config) {
		int dp = config.smallestScreenWidthDp;
		// Boundaries: 599 gives PHONE, 600 to 719 gives SMALL_PAD, 720 to 799 gives PAD, and 800
		// or more gives BIG_PAD.
		if (dp < 600) {
			return ScreenSize.PHONE;
		} else if (dp < 720) {
			return ScreenSize.SMALL_PAD;
		} else if (dp < 800) {
			return ScreenSize.PAD;
		}
		return ScreenSize.BIG_PAD;
	}

	/**
	 * LOGOUT：注销后回到登录；LOGOUT_AND_EXIT：注销后退出；EXIT：不注销，直接退出桌面。
	 * 未登录时注销并退出即是退出，只注销则无事可做。
	 */
	public void handleExitType(ExitType exitType) {
		if (exitType != ExitType.EXIT && loginState == LoginState.LOGIN) {
			Intent intent = new Intent();
			intent.setClassName(this, "com.tencent.android.pad.im.ui.LogoutActivity");
			// LogoutActivity is asked to quit the app only for LOGOUT_AND_EXIT.
			intent.putExtra("extra_quit_app", exitType == ExitType.LOGOUT_AND_EXIT);
			// Needed because startActivity is called on the Application rather than on an Activity
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (exitType != ExitType.LOGOUT) {
			DesktopActivity.exitApp(this);
		}
	}

	/**
	 * 桌面重新显示出来（闪屏结束或全屏退出后）时调用：桌面不再被遮住。
	 */
	public void onExitHook() {
		appConfig.setCovered(false);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setIcuActive(boolean icuActive) {
		this.icuActive = icuActive;
	}

	public void setVideoRequestShowing(boolean videoRequestShowing) {
		this.videoRequestShowing = videoRequestShowing;
	}

	public BackgroundTask<Object, Object> getUnloadIcuTask() {
		return unloadIcuTask;
	}

	/**
	 * Records only resumes and clears nothing on pause or destroy, so the field holds the last
	 * activity resumed even after it has gone.
	 */
	private static class CurrentActivityTracker implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityResumed(Activity activity) {
			currentActivityClassName = activity.getClass().getName();
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
