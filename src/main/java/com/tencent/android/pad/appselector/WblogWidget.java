/*
 * Desktop activity for the microblog feed. The WblogManager singleton, initialised in onCreate
 * with this activity and its frame, does the loading and list rendering. This class swaps the
 * frame between progress, error, unregistered and empty layouts and sets which status-bar buttons
 * show. Every reload first clears the static cache and registration state, and whether it runs
 * online or offline depends on login state, IM status or a status listener. Compose, reply and
 * rebroadcast screens open with request code 0, and an OK result returns the manager to its list
 * and loads the next page.
 */
package com.tencent.android.pad.appselector;

import android.content.Intent;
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
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.paranoid.ui.Frame;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.android.pad.wblog.WblogCache;
import com.tencent.android.pad.wblog.WblogInputActivity;
import com.tencent.android.pad.wblog.WblogManager;
import com.tencent.android.pad.wblog.WblogRebroadcastActivity;
import com.tencent.android.pad.wblog.WblogRegistry;
import com.tencent.qplus.log.Logger;

public class WblogWidget extends DesktopWidgetActivity {	

	private Frame homePage;
	/**
	 * Static and shared by every instance; loadOnline and loadOffline clear both before loading.
	 */
	public static WblogCache wblogCache=new WblogCache();
	public static WblogRegistry registrationState=new WblogRegistry();
	public static final int initialType=0;
	public final int pageSize=20;
	/**
	 * Set when the registration page is opened and consumed by onResume, so returning from that
	 * page triggers one reload.
	 */
	private boolean awaitingRegistration=false;
	/**
	 * Kept in a field so that onDestroy removes the same listener instance it added.
	 */
	private final WblogStatusListener statusListener=new WblogStatusListener(this);
	View statButtonView;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LayoutInflater inflater = LayoutInflater.from(this);
		homePage=(Frame) inflater.inflate(R.layout.wblog_home_page, null);			
		setContentView(homePage);
		// inflate with a non-null root attaches the layout and returns that root, so
		// statButtonView is the status bar itself and findViewById searches it.
		statButtonView=this.getWindow().getLayoutInflater().inflate(R.layout.wblog_stat_button, (ViewGroup) homePage.getStatusBar());
		// The manager must be initialised before loadOnline or loadOffline below use it.
		WblogManager.getInstance().init(this,homePage);
		super.setButton((ImageButton) statButtonView.findViewById(R.id.fullScreenButton));

		ImManagerImpExt.getInstance().addStatusListener(statusListener);
		// The first load follows the stored login state, while goRefresh and onResume check the IM
		// status instead.
		if(BaseDesktopApplication.loginState==BaseDesktopApplication.LoginState.LOGIN) {
			loadOnline();
		}else{
			loadOffline();
		}
	}

	@Override
	protected void onDestroy() {
		ImManagerImpExt.getInstance().removeStatusListener(statusListener);
		super.onDestroy();
	}

	@Override
	protected void onResume() {	
		// Reloads only when returning from goRegistration while still unregistered and with status
		// at least 30. Clearing the flag first stops later resumes from reloading again.
		if (!registrationState.isRegistered()&&ImManagerImpExt.getInstance().getImStatus() >= 30&&awaitingRegistration){
			awaitingRegistration=false;
			loadOnline();
		}
		super.onResume();
	}
	
	
		
	/**
	 * Offline variant: shows progress, clears the shared state, and asks the manager for its
	 * latest page instead of its first.
	 */
	final void loadOffline() {
			showProgress();
			registrationState.clear();
			wblogCache.clear();
			WblogManager.getInstance().loadLatestPage();
		}

	final void loadOnline() {
		showProgress();
		registrationState.clear();
		wblogCache.clear();
		WblogManager.getInstance().loadFirstPage();
	}

	@Override
	public void getMore(View v){
	if(BaseDesktopApplication.loginState==BaseDesktopApplication.LoginState.LOGIN) {
		return;
	}
	}

	public void goInput(View v){
		add2u((short)52);
		final Intent intent=new Intent(this, WblogInputActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent,0x0);
	}
	
	public void goResponse(View v){
		add2u((short)53);
		final Intent intent=new Intent(this, WblogRebroadcastActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		// Requires a current message whose id is numeric; otherwise parseLong throws
		// NumberFormatException. Type 0 here and type 1 in goRebroadcast distinguish the two uses
		// of WblogRebroadcastActivity.
		bundle.putLong("parentId", Long.parseLong(WblogManager.getInstance().currentMessage.getId()));
		bundle.putString("content", WblogManager.getInstance().currentMessage.getContentAsStringWithoutSource(null).toString());
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent,0x0);
	}

	public void goRebroadcast(View v){
		add2u((short)54);
		final Intent intent=new Intent(this, WblogRebroadcastActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putLong("parentId", Long.parseLong(WblogManager.getInstance().currentMessage.getId()));
		bundle.putString("content", WblogManager.getInstance().currentMessage.getContentAsStringWithoutSource(null).toString());
		// Count and name are sent only when the message has a source; without one the count is 0
		// and no name is put.
		if(WblogManager.getInstance().currentMessage.getSource()!=null){
		Logger.v("rebroadcast count", WblogManager.getInstance().currentMessage.getSource().getCount()+"");
		bundle.putInt("count", WblogManager.getInstance().currentMessage.getSource().getCount());
		bundle.putString("name", WblogManager.getInstance().currentMessage.getName());
		}else{
			bundle.putInt("count", 0);
		}
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent,0x0);
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// All three launch methods use request code 0, so an OK from any of them returns to the
		// list and loads the next page.
		if(arg0==0x0&&arg1==RESULT_OK){
			WblogManager.getInstance().goBack();
			Toast.makeText(this, "发表成功,更新列表...",Toast.LENGTH_SHORT).show();
			WblogManager.getInstance().loadNextPage();
		}
	}

	public void goBack(View v){
		WblogManager.getInstance().goBack();
	}
	
	public void goRefresh(View v){
		add2u((short)50);
		showProgress();
		// Unlike onCreate, this chooses by an IM status of at least 30.
		if (ImManagerImpExt.getInstance().getImStatus() >= 30){
		loadOnline();
		}else{
			loadOffline();
		}
	}

	
	
	/**
	 * Like the other show methods, it first has the manager release its views, then leaves only
	 * the more button visible, with back and input hidden, before swapping the frame content.
	 */
	public void showLoadError() {
		add2u((short)13);
		WblogManager.getInstance().releaseViews();
		statButtonView.findViewById(R.id.button_back).setVisibility(View.INVISIBLE);
		
		statButtonView.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
		statButtonView.findViewById(R.id.button_input).setVisibility(View.INVISIBLE);
		homePage.setContentResource(R.layout.load_error);
	}

	public void showProgress() {
		WblogManager.getInstance().releaseViews();
		statButtonView.findViewById(R.id.button_back).setVisibility(View.INVISIBLE);
		statButtonView.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
		statButtonView.findViewById(R.id.button_input).setVisibility(View.INVISIBLE);
		ProgressBar pb=new ProgressBar(this);
		final FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER );
		homePage.setContentWithParams(pb,params);
	}

	public void showUnregistered() {
		WblogManager.getInstance().releaseViews();
		statButtonView.findViewById(R.id.button_back).setVisibility(View.INVISIBLE);
		statButtonView.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
		statButtonView.findViewById(R.id.button_input).setVisibility(View.INVISIBLE);
		 homePage.setContentResource(R.layout.wblog_unregist);
	}
	
	public void goRegistration(View v){
		awaitingRegistration=true;
		// awaitingRegistration, set above, makes the next onResume reload if the status allows it.
		TTBrowserActivity.launchWithOptions(this, "http://t.qq.com", "腾讯微博", false);
	}
	
	/**
	 * Same as showUnregistered, except that the input button is made visible and the empty-home
	 * layout is shown.
	 */
	public void showEmptyHome() {
		WblogManager.getInstance().releaseViews();
		statButtonView.findViewById(R.id.button_back).setVisibility(View.INVISIBLE);
		statButtonView.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
		statButtonView.findViewById(R.id.button_input).setVisibility(View.VISIBLE);
		homePage.setContentResource(R.layout.wblog_home_page_empty);
	}

	
}
