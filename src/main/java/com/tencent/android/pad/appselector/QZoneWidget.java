/*
 * A desktop widget that shows the Qzone feed. The static feedList is shared by all instances and
 * gets this activity as its context on each create. Login state comes from a QZoneStatusListener
 * registered in onCreate and removed in onDestroy. When the status is 30 or more,
 * ZoneService.loadLatest fills feedList and reports back through loadCallback; otherwise the frame
 * shows the login prompt. The refresh and get-more buttons, and the toasts, are built once per
 * onCreate.
 */
package com.tencent.android.pad.appselector;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tencent.android.pad.R;
import com.tencent.android.pad.qzone.FeedItem;
import com.tencent.android.pad.qzone.FeedList;
import com.tencent.android.pad.qzone.ZoneService;
import com.tencent.android.pad.qzone.ZoneLoader;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.paranoid.ui.Frame;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.task.TaskRunner;

import java.util.LinkedList;

public class QZoneWidget extends DesktopWidgetActivity {
	ZoneLoader feedAdapter;
	Frame homePage;
	private ViewGroup statBar;
	/**
	 * Static, so it is shared by all instances; each onCreate replaces its context with the newest
	 * activity.
	 */
	public static FeedList feedList = new FeedList();
	
	View topButton;
	View bottomButton;
	Toast refreshToast;
	Toast moreToast;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before onLoggedIn can call loadLatest on this list.
		feedList.setContext(this);
		feedAdapter = new ZoneLoader();
		
		homePage = (Frame) LayoutInflater.from(this).inflate(R.layout.qzone_home_page, null);
		setContentView(homePage);
		statBar = (ViewGroup) homePage.getStatusBar();
		getWindow().getLayoutInflater().inflate(R.layout.qzone_stat_button, statBar); 
		
		// full screen button
		super.setButton( (ImageButton) statBar.findViewById(R.id.fullScreenButton) );
		
		refreshToast = Toast.makeText(this, "\u5237\u65b0Qzone\u5217\u8868...", Toast.LENGTH_SHORT);
		moreToast = Toast.makeText(this, "\u83b7\u53d6\u66f4\u591a...", Toast.LENGTH_SHORT);
		topButton = LayoutInflater.from(this).inflate(R.layout.wblog_top_button, null);
		bottomButton = LayoutInflater.from(this).inflate(R.layout.wblog_buttom_button, null);
		
		// The header and footer buttons get their click listeners here; neither is attached to a
		// view in this class.
		topButton.setOnClickListener(new QZoneRefreshClickListener(this));
		bottomButton.setOnClickListener(new QZoneGetMoreClickListener(this));
		
		// A new listener is added on each onCreate and removed in onDestroy.
		statusListener = new QZoneStatusListener(this);
		ImManagerImpExt.getInstance().addStatusListener(statusListener);
		
		if(ImManagerImpExt.getInstance().getImStatus()>=30)
			onLoggedIn();
		else
			onLoggedOut();
	}

	private QZoneStatusListener statusListener;

	@Override
	protected void onDestroy() {
		// The field is cleared after removal, so the listener is removed at most once.
		if (statusListener != null) {
			ImManagerImpExt.getInstance().removeStatusListener(statusListener);
			statusListener = null;
		}
		super.onDestroy();
	}

	/**
	 * Field initializers run before onCreate, so loadCallback exists when onCreate calls
	 * onLoggedIn.
	 */
	TaskRunner.AsyncCallback<LinkedList<FeedItem>, Void> loadCallback=new QZoneLoadCallback(this);
	TaskRunner<LinkedList<FeedItem>, Void> refreshCallback=new QZoneRefreshCallback(this);

	final void onLoggedOut(){
		showNeedLogin();
	}
	final void onLoggedIn(){		
		showLoading();
		// Loads the newest feed for the user from ImManager.getMyInfo, with loadCallback receiving
		// the result.
		ZoneService.loadLatest(ImManager.getMyInfo(), loadCallback, feedList);
	}

	private void showNeedLogin(){
		homePage.setContentResource(R.layout.widget_need_login);
		
		// The more button is shown on the login prompt and on the error view.
		statBar.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
	}
	private void showLoading(){
		ProgressBar bar = new ProgressBar(this);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		homePage.setContentWithParams(bar, flp);
	}
	public void showLoadError(){
		add2u((short) 16);
		statBar.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
		homePage.setContentResource(R.layout.load_error);
	}
	
	/**
	 * Reloads in the same way as onLoggedIn, but without checking the login status.
	 */
	public void goRefresh(View v){
		showLoading();
		ZoneService.loadLatest(ImManager.getMyInfo(), loadCallback, feedList);
	}

	@Override
	public void getMore(View v) {}
	
	/**
	 * An ImException is ignored, so a failed login leaves the current view unchanged.
	 */
	public void goLogin(View v){
		add2u((short) 3);
		try {
			ImManagerImpExt.getInstance().login();
		} catch (ImException e) {}
	}
}
