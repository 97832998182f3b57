/*
 * Keeps two desktop flags, front-running and covered, in a lazily created singleton and passes
 * their changes on. A front-running change is broadcast, while covered changes and relayouts go to
 * the registered listeners, which are also offered the back key. isDesktopActive combines both
 * flags.
 */
package com.tencent.android.pad.paranoid;

import android.content.Intent;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

import java.util.ArrayList;

/**
 * 桌面的前台状态：桌面是否在前台运行、是否被其他窗口遮住，并通知关注桌面状态的浮动窗口。
 */
public class DesktopManager {

	/**
	 * 随桌面状态变化的浮动窗口。
	 */
	public interface DesktopListener {
		void onLayoutChanged();

		/**
		 * 展开时收起并返回true，这次返回键就不再交给Activity。
		 */
		boolean dismissIfExpanded();

		void onFocusChanged(boolean focused);
	}

	private static DesktopManager instance;

	/**
	 * Registration order decides which floating window gets the back key first; nothing here
	 * removes a listener.
	 */
	private final ArrayList<DesktopListener> listeners = new ArrayList<DesktopListener>();
	private boolean frontRunning;
	private boolean covered;

	public static synchronized DesktopManager getInstance() {
		if (instance == null) {
			instance = new DesktopManager();
		}
		return instance;
	}

	public void addDesktopListener(DesktopListener listener) {
		// A listener added twice is kept only once, so it is not called twice for one event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public boolean isFrontRunning() {
		return frontRunning;
	}

	/**
	 * 应用进入前台或离开前台。IM服务只在应用不在前台时发新消息的通知，它从广播里得知变化（PadImManagerService的FrontRunningReceiver）。
	 */
	public void setFrontRunning(boolean frontRunning) {
		// Broadcasts only on a real change, and only once the application object exists; the field
		// is updated either way.
		if (this.frontRunning != frontRunning && BaseDesktopApplication.instance != null) {
			BaseDesktopApplication.instance.sendBroadcast(new Intent("com.tencent.android.pad.FRONT_RUNNING_STATUS_CHANGED")
					.putExtra("com.tencent.android.pad.extra.EXTRA_FRONT_RUNNGING", frontRunning));
		}
		this.frontRunning = frontRunning;
	}

	/**
	 * 桌面的Activity失去焦点时为true（对话框或其他窗口盖在上面），重新得到焦点时为false。
	 */
	public void setCovered(boolean covered) {
		if (this.covered != covered) {
			this.covered = covered;
			// A copy is iterated, so a listener can register another one during the callback
			// without breaking the loop.
			for (DesktopListener listener : new ArrayList<DesktopListener>(listeners)) {
				// Listeners receive the inverse, focus: covered true sends false.
				listener.onFocusChanged(!covered);
			}
		}
	}

	/**
	 * 桌面重新回到前台时调用：浮动窗口按当前屏幕重新布局。
	 */
	public void reset() {
		// Set directly, so unlike setFrontRunning this sends no broadcast.
		frontRunning = true;
		refreshDesktop();
	}

	public void refreshDesktop() {
		for (DesktopListener listener : new ArrayList<DesktopListener>(listeners)) {
			listener.onLayoutChanged();
		}
	}

	public boolean isDesktopActive() {
		// In front but under a dialog counts as inactive.
		return frontRunning && !covered;
	}

	public boolean isActive() {
		return isDesktopActive();
	}

	public boolean isBusy() {
		return covered;
	}

	/**
	 * 返回键先交给展开着的浮动窗口：有窗口收起时返回true。
	 */
	public boolean consumeBackPressed() {
		for (DesktopListener listener : new ArrayList<DesktopListener>(listeners)) {
			// The first listener that collapses ends the loop, so one back press closes at most
			// one window.
			if (listener.dismissIfExpanded()) {
				return true;
			}
		}
		return false;
	}
}
