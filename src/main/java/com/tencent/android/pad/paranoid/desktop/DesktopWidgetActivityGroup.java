/*
 * A tab activity hosted inside a DesktopActivity parent. In onCreate it reads its size,
 * full-screen flag and priorities from its own manifest meta-data. The first setContentView or
 * addContentView call goes through the window as usual and then captures the window's first
 * content frame. Later calls swap children inside that frame, and findViewById searches only that
 * frame. Back presses and requests to open components are passed on to the parent.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.android.pad.R;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.paranoid.view.NavigationBar;

public class DesktopWidgetActivityGroup extends TabActivity implements
		DesktopWidget {

	/**
	 * The defaults of 1f stand when the meta-data lookup fails.
	 */
	private float width = 1f;
	private float height = 1f;
	private boolean fullScreen;
	private int priority;
	private int buttonPriority;

	protected DesktopActivity activity;
	FrameLayout contentFrame;

	public DesktopWidgetActivityGroup() {
	}

	public DesktopWidgetActivityGroup(boolean singleActivity) {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PackageManager manager = getPackageManager();
		try {
			// If the activity is not found, the catch below leaves every field at its default.
			ActivityInfo info = manager.getActivityInfo(getComponentName(),
					PackageManager.GET_META_DATA);
			this.width = info.metaData.getFloat(
					"com.tencent.widget.paranoid.width", 1f);
			this.height = info.metaData.getFloat(
					"com.tencent.widget.paranoid.height", 1f);
			this.fullScreen = info.metaData.getBoolean(
					"com.tencent.widget.paranoid.fullscreen", false);
			// When the key is absent, both priorities fall back to Integer.MAX_VALUE.
			this.priority = info.metaData.getInt(
					"com.tencent.widget.paranoid.priority", Integer.MAX_VALUE);
			this.buttonPriority = info.metaData.getInt(
					"com.tencent.widget.paranoid.button.priority",
					Integer.MAX_VALUE);
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Holds the hosting parent, which receives onBackPressed.
		activity = (DesktopActivity) getParent();
	}

	@Override
	public void setNavigationBar(NavigationBar navigationBar) {
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public int getPriority() {
		return priority;
	}

	@Override
	public int getButtonPriority() {
		return buttonPriority;
	}

	public void launchSelf() {
		openComponent(getComponentName());
	}

	public void openComponent(ComponentName name) {
		// Logs the target, then leaves the actual opening to the parent DesktopActivity.
		Logger.v("getComponentName", name.toString());
		((DesktopActivity) getParent()).openComponent(name);
	}

	@Override
	public boolean handleIntent(Intent intent) {
		return false;
	}

	@Override
	public void onWidgetHidden() {
	}
	
	@Override
	public void onBackPressed(){
		activity.onBackPressed();
	}

	@Override
	public void setContentView(int layoutID) {
		// On the first call the layout goes through the window and the frame is captured. Later
		// calls clear the frame and inflate into it, so the window content itself is set only
		// once.
		if (contentFrame == null) {
			super.setContentView(layoutID);
			initContentFrame(); 
		} else {
			contentFrame.removeAllViews();
			LayoutInflater.from(this).inflate(layoutID, contentFrame);
		}
	}

	@Override
	public void setContentView(View view) {
		if (contentFrame == null) {
			super.setContentView(view);
			initContentFrame();
		} else {
			contentFrame.removeAllViews();
			contentFrame.addView(view, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (contentFrame == null) {
			super.setContentView(view);
			initContentFrame();
		} else {
			contentFrame.removeAllViews();
			contentFrame.addView(view, params);
		}
	}
	
	private void initContentFrame(){
		// Takes child 0 of the decor view as the content FrameLayout. Clearing its backgrounds,
		// its foreground and the decor background makes the widget draw with no backdrop of its
		// own. The tag maps the frame back to this widget under R.id.widget.
		contentFrame = (FrameLayout) ((ViewGroup) getWindow().getDecorView())
		.getChildAt(0);
		contentFrame.setBackgroundDrawable(null);
		contentFrame.setForeground(null); 
		getWindow().getDecorView().setBackgroundDrawable(null);
		contentFrame.setTag(R.id.widget, this);
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		// Before any content exists, the view becomes the content. After that it is appended
		// without clearing the existing children.
		if (contentFrame == null) {
			super.setContentView(view);
			initContentFrame();
		} else {
			contentFrame.addView(view, params);
		}
	}

	public FrameLayout getContentFrame() {
		return contentFrame;
	}

	@Override
	public View findViewById(int id) {
		// Once the frame is captured, lookups are limited to the widget's own views.
		if (contentFrame != null)
			return contentFrame.findViewById(id);
		return super.findViewById(id);
	}

	@Override
	public void onWidgetConfigurationChanged(Configuration newConfig) {
	}

}
