/*
 * Base Roboguice activity that injects shared UI and service objects and hands out a layout
 * inflater bound to this activity with a custom view factory. It also turns the app's IM
 * broadcasts into typed calls. A subclass that wants those broadcasts calls
 * registerIMBroadcastReceiver and overrides the two-argument handleIMBroadcast. The receiver is
 * unregistered in onDestroy. Back, menu and home key presses are recorded through the stat
 * reporter before normal key handling.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.google.inject.Inject;
import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.IParanoidBroadcast;
import com.tencent.android.pad.paranoid.utils.BroadcastFacade;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.paranoid.view.MessageBoxFloatWindow;
import com.tencent.android.pad.paranoid.view.MessageFloatWindow;
import com.tencent.android.pad.paranoid.view.NavigationBar;

import roboguice.activity.RoboActivity;

/**
 * 用来实现一些基本的方法的baseActivity
 * 
 */
public class BaseActivity extends RoboActivity {
	@Inject
	public NavigationBar mNavigationBar;
	@Inject
	public StatReporter deviceAdapter;
	@Inject
	MessageFloatWindow messageFloatWin;
	@Inject
	MessageBoxFloatWindow messageBoxFloatWindow;
	@Inject
	protected SkinDefaults skin;
	@Inject
	protected BroadcastFacade broadcastFacade;

	/**
	 * Whether the screen wants the floating navigation bar (mNavigationBar); screens of their own
	 * full-screen kind, such as the camera, the image viewers and the file browser, clear it in
	 * onCreate.
	 */
	protected boolean needNavButton = true;

	private BroadcastReceiver onlineChangedReceiver;

	private LayoutInflater inflater = null;

	@Override
	public Object getSystemService(String name) {
		if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
			if (inflater == null) {
				inflater = (LayoutInflater) super.getSystemService(name);
				inflater = inflater.cloneInContext(this);
				this.initInflater();
			}
			return inflater;
		}
		return super.getSystemService(name);
	}

	private void initInflater() {
		inflater.setFactory(new PackageViewFactory());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	protected void registerIMBroadcastReceiver() {
		onlineChangedReceiver = new IMBroadcastReceiver(this);
		IntentFilter dynamicFilter = new IntentFilter();
		// The action is the package name followed by a string resource, so only broadcasts built
		// with that same name reach the receiver.
		dynamicFilter.addAction(getApplicationInfo().packageName
				+ getResources().getString(R.string.broadcast_name));
		registerReceiver(onlineChangedReceiver, dynamicFilter);
	}

	/**
	 * 处理广播消息的方法，子类中不要实现广播的接收，直接根据类型处理handleIMBroadcast方法
	 * 
	 * @param intent
	 */
	protected void handleIMBroadcast(Intent intent) {
		// A missing ACTION extra is ignored. Any other value must match a BroadcastType constant
		// name exactly, or valueOf throws IllegalArgumentException. CONTENT may be absent, in
		// which case paramArray is null.
		String action = intent.getStringExtra("ACTION");
		Logger.v("handleIMBroadcast", "action = " + action);
		if (action != null) {
			String[] paramArray = intent.getStringArrayExtra("CONTENT");
			handleIMBroadcast(IParanoidBroadcast.BroadcastType.valueOf(action),
					paramArray);
		}
	}

	/**
	 * Does nothing by default, so subclasses override it to react to each type.
	 */
	protected void handleIMBroadcast(IParanoidBroadcast.BroadcastType action, String[] paramArray) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only if a subclass registered it. Clearing the field prevents a
		// second unregister.
		if (onlineChangedReceiver != null) {
			unregisterReceiver(onlineChangedReceiver);
			onlineChangedReceiver = null;
		}
		System.gc();
	}

	public void add2u(short dataType) {
		// Records one use under the given short code.
		deviceAdapter.recordUse(dataType);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Each of these keys records its own use code and then falls through to the default key
		// handling, so the return value is always the superclass result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			add2u((short) 19);
			return super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			add2u((short) 17);
			return super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			add2u((short) 18);
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
