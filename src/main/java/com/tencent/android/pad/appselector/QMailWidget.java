/*
 * A desktop widget that shows the mail list. Its frame switches between a login prompt, a loading
 * spinner, the list and an error view. The controller, adapter, mail list and address book are
 * static, so all instances share them. The activity listens to the IM status and treats a status
 * of 30 or more as logged in, which starts a mail load. A status of 0 clears the shared data and
 * shows the login prompt.
 */
package com.tencent.android.pad.appselector;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.mail.AddressBook;
import com.tencent.android.pad.mail.MailList;
import com.tencent.android.pad.mail.MailListAdapter;
import com.tencent.android.pad.mail.MailListController;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.paranoid.ui.Frame;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.im.DimensionListener;
import com.tencent.qplus.data.ImException;

public class QMailWidget extends DesktopWidgetActivity implements DimensionListener{
	/**
	 * These static objects outlive any single activity, and onCreate points AT at the newest
	 * instance.
	 */
	public static final MailListController AT=new MailListController();
	public static final MailListAdapter AU= new MailListAdapter();
	public static final MailList AV=new MailList();
	public static final AddressBook AW=new AddressBook();
	
	private Frame frame;
	private ViewGroup statBar;
	private ViewGroup listTop;
	private ViewGroup listBottom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		frame = (Frame) LayoutInflater.from(this).inflate(R.layout.mail_home_page, null);
		setContentView(frame);
		
		statBar = (ViewGroup) frame.getStatusBar();
		// The status-bar buttons are inflated into statBar, and the later findViewById calls for
		// button_input and fullScreenButton depend on that.
		getWindow().getLayoutInflater().inflate(R.layout.mail_stat_button, statBar); 
		
		// Set before the status check below, so a load started by onLoggedIn already has this
		// activity.
		AT.setMailWidget(this);
		
		// full screen button
		super.setButton( (ImageButton) statBar.findViewById(R.id.fullScreenButton) );
		
		// The listener is registered before the current status is read, and the check below
		// handles the state at startup.
		ImManagerImpExt.getInstance().addStatusListener(this);
		
		if(ImManagerImpExt.getInstance().getImStatus()>=30)
			onLoggedIn();
		else
			onLoggedOut();
	}
	
    @Override
    protected void onResume() {
    	// Starts a load on resume when the user is logged in but AV is not registered.
    	if(!AV.isRegistered()&&ImManagerImpExt.getInstance().getImStatus()>=30)
			onLoggedIn();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
    	// Unregisters so the status source no longer calls back into a destroyed activity.
    	ImManagerImpExt.getInstance().removeStatusListener(this);
        super.onDestroy();
    }
	
	private void onLoggedOut(){
		// The shared data is cleared and the adapter notified, so the list shows empty if it is
		// shown again.
		AV.clear();
		AW.clear();
		AU.notifyDataSetChanged();
		showNeedLogin();
	}
	
	private void onLoggedIn(){
		statBar.findViewById(R.id.button_input).setVisibility(View.VISIBLE);
		showLoading();
		// Resets the shared static counter before loading from offset 0.
		MailListController.count=0;
		AT.loadMails(true, 0,AU);
	}

	/**
	 * Builds the list with listTop as header and listBottom as footer. setBottomVisible,
	 * setBottomEnabled and setMoreText use listBottom, which is only assigned here, so they need
	 * this method to have run first.
	 */
	public void initList() {
		ListView list = (ListView)LayoutInflater.from(this).inflate(R.layout.mail_list, null);
		listBottom = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.mail_list_bottom, null);
		listBottom.setOnClickListener(new QMailClickHandlerOne(this));
		listTop = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.mail_list_top, null);
		listTop.setOnClickListener(new QMailClickHandlerTwo(this));
		// The tag holds the header and footer as an array in the order top, bottom.
		list.setTag(new View[]{listTop,listBottom});
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		list.addHeaderView(listTop);
		list.addFooterView(listBottom);
		list.setAdapter(AU);
		frame.setContent(list);
		list
				.setOnItemClickListener(new QMailItemClickListener(this));
		
		statBar.findViewById(R.id.button_input).setVisibility(View.VISIBLE);
	}

	public void showNeedLogin() {
		frame.setContentResource(R.layout.widget_need_login);
		statBar.findViewById(R.id.button_input).setVisibility(View.INVISIBLE);
	}
	public void showUnregistered() {
		frame.setContentResource(R.layout.mail_widget_unregist);
		
		statBar.findViewById(R.id.button_input).setVisibility(View.INVISIBLE);
	}
	
	public void showInput(){
		statBar.findViewById(R.id.button_input).setVisibility(View.VISIBLE);
	}
	
	public void showLoading(){
		ProgressBar bar = new ProgressBar(this);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		frame.setContentWithParams(bar, flp);
	}
	public void showLoadError(){
		add2u((short) 15);
		statBar.findViewById(R.id.button_input).setVisibility(View.INVISIBLE);
		frame.setContentResource(R.layout.load_error);
	}
	
	@Override
	public void getMore(View arg0) {}
	
	
	public void goInput(View v){
		AT.startCreateMail();
	}
	
	/**
	 * An ImException is ignored; the view changes only when the listener later reports a new
	 * status.
	 */
	public void goLogin(View v) {
		add2u((short) 4);
		try {
			ImManagerImpExt.getInstance().login();
		} catch (ImException e) {
			
		}
	}
	
	public void goRegistration(View v) {
		TTBrowserActivity.launchWithExtras(this,
				MailListController.MAIL_URL, "utf-8", "QQ\u90ae\u7bb1",
				false);
	}
	/**
	 * GONE also frees the footer's space, which INVISIBLE would not.
	 */
	public void setBottomVisible(boolean visible) {
		if(visible)
			listBottom.setVisibility(View.VISIBLE);
		else
			listBottom.setVisibility(View.GONE);
	}
	/**
	 * Clickable, enabled and focusable are always set together.
	 */
	public void setBottomEnabled(boolean enabled) {
		listBottom.setClickable(enabled);
		listBottom.setEnabled(enabled);
		listBottom.setFocusable(enabled);
	}
	public void setMoreText(String str) {
		TextView getmore = (TextView)listBottom.findViewById(R.id.mail_get_more);
		 getmore.setText(str);
	}
	
	public void goRefresh(View v){
		add2u((short) 57);
		showLoading();
		AT.loadMails(true, 0,AU);
	}

	/**
	 * Only type 0 with a value of 30 or more counts as a login; a value of 0 logs out for any
	 * type. For example (0, 40) loads, (1, 40) is ignored, and (1, 0) logs out.
	 */
	@Override
	public void onDimensionChanged(int type, int value) {
		if(value>=30&&type==0){
			onLoggedIn();
		}else if(value==0){
			onLoggedOut();
		}
		
	}
}
