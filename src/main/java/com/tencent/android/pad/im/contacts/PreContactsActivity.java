/*
 * Opens a chat window once a usable login exists. It starts and binds QQService, and when the
 * binding arrives, onServiceConnected chooses one path: launch AuthenticatorActivity when no keys
 * are stored, run a quick login when the keys are stale, relogin or register a login callback when
 * the logged-in user differs or nobody is logged in, or open ChatFrameActivity straight away. Each
 * launched activity reports back through onActivityResult, keyed by the request codes below, and
 * that branch decides whether to reset the service state before this activity finishes. The
 * activity shows only an empty FrameLayout of its own.
 */
package com.tencent.android.pad.im.contacts;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.inject.Inject;
import com.tencent.android.pad.R;
import com.tencent.android.pad.account.BuddyGroup;
import com.tencent.android.pad.account.UserInfo;
import com.tencent.android.pad.account.UserStatus;
import com.tencent.android.pad.im.contacts.account.AccountHelper;
import com.tencent.android.pad.im.contacts.login.LoginOptions;
import com.tencent.android.pad.im.contacts.sync.AuthenticatorActivity;
import com.tencent.android.pad.im.service.LoginFacade;
import com.tencent.android.pad.im.service.QQService;
import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.Constants;
import com.tencent.android.pad.paranoid.IParanoidCallBack;
import com.tencent.android.pad.paranoid.skin.FrameLayout;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.android.pad.session.SessionHelper;
import com.tencent.qplus.http.HttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Timer;

import roboguice.activity.RoboActivity;

/**
 * 中转activity，其他activity在跳转到本activity的时候需要传递uin等的参数；
 * 过程：
 * 1、启动service；
 * 2、连接该service；
 * 3、检查账户密钥与登录状态后，注册回调或打开ChatFrameActivity；
 */
public class PreContactsActivity extends RoboActivity implements ServiceConnection {
    /**
     * Request codes for the three activities launched from here; onActivityResult branches on
     * them, so the values must stay distinct.
     */
    public static final int REQUEST_LOGIN = 1;
    public static final int REQUEST_OPEN_CHAT = 2;
    public static final int REQUEST_OPEN_CHAT_FALLBACK = 3;
    
    @Inject SessionHelper chatNavigator;
    @Inject LoginFacade contactSyncer;
    @Inject BuddyGroup buddyGroup;
    
    Timer retryTimer = new Timer();
    
    @Inject
    UserInfo userInfo;
    
    /**
     * Null until onServiceConnected runs; registerCallback and the open-chat branches of
     * onActivityResult dereference it, so they depend on the binding having completed.
     */
    QQService qqService;
    /**
     * Built once per activity instance and handed to the service by registerCallback.
     */
    IParanoidCallBack callback = new ServiceLoginCallback(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView( new FrameLayout(this));
        
        // In test builds, the raw resource hosts is parsed as key/value properties and given to
        // HttpClient as its proxy map; a missing resource or a read error is silently ignored and
        // this code sets no map.
        if (Constants.TEST_VERSION) {
	        try {
	    		InputStream hostsStream = getResources().openRawResource(R.raw.hosts);
	        	
	        	Properties props = new Properties();
				props.load(hostsStream);
				HttpClient.setProxyMap(props);
	        	
			} catch (Resources.NotFoundException e) {
			} catch (IOException e) {
			}
		}
        
        
        // The flag is false for as long as this activity lives; onDestroy sets it back to true.
        userInfo.setOnlyBackendThread(false);
        TaskRunner.init();
        
        // The service is started before it is bound so that it keeps running after onDestroy
        // unbinds; a service that is only bound stops when its last client unbinds.
        Intent svrIntent = new Intent(this, QQService.class);
        startService(svrIntent); 
        bindService(svrIntent, this, BIND_AUTO_CREATE);
        Toast.makeText(this, "正在打开聊天窗口", Toast.LENGTH_SHORT).show();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }

    /**
     * Starts a service-side login that reports to the shared callback; it needs qqService, so it
     * may only be called after onServiceConnected.
     */
    final void registerCallback(){
        qqService.loginWithAccount(callback);
    }
    
    final void markBuddyInfoOver(){
        buddyGroup.setBuddyinfoOver(true);
    }
   
    /**
     * @param entranceNavigator    为true时以REQUEST_OPEN_CHAT打开聊天窗口，否则以REQUEST_OPEN_CHAT_FALLBACK；
     */
    final void openChatFrame(boolean entranceNavigator){
        // The session helper is attached to this activity before the chat screen is launched.
        chatNavigator.attachActivity(this);
        
        NotificationManager nm =(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // When the caller passed a "notifyID" extra, such as a tap on a notification, that
        // notification is cancelled so it does not stay in the tray.
        if(this.getIntent().getExtras()!=null){
    		if(this.getIntent().getExtras().containsKey("notifyID")){
    			 nm.cancel(this.getIntent().getExtras().getInt("notifyID"));
    		}
        }
        
        Intent i = new Intent(this, ChatFrameActivity.class);

        if(this.getIntent().hasExtra("fuin")){
        	i.putExtra("fuin", this.getIntent().getStringExtra("fuin"));
        }else{
	        Uri contactUri = this.getIntent().getData();
	        if(null!=contactUri){
	      	  String mobile="";
	      	  if( "imto".equals(this.getIntent().getData().getScheme()) ){
	      		  //imto 的请求直接取PATH;
	      		  mobile=this.getIntent().getData().getLastPathSegment();
	      	  }else{
	      		//其他请求从联系人数据里取号码;
	  	  		  Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
	  			  startManagingCursor(cursor);
	  			   // The loop stops at the first non-blank number; if every row is blank, mobile
	  			   // keeps the last row's value, and the check below rejects it.
	  			   while (cursor.moveToNext()) {
	  	                mobile = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
	  	                if (mobile != null && mobile.trim().length() > 0) {
	  	                    break;
	  	                }
	  	            }
	  	            cursor.close();                
	      	  }
	       	 
	       	  // Null, empty and whitespace-only values are all rejected, so a bad number never
	       	  // reaches ChatFrameActivity.
	       	  if(mobile!=null && !"".equals(mobile) && mobile.trim().length() > 0){   
	         	  i.putExtra("fuin", mobile); 
	       	  }     	  
	        }
        }
        // weaklogin is always set, whichever way the target was found.
        i.putExtra("weaklogin", true);
        // The request code chosen here decides the cleanup in onActivityResult: an unconditional
        // state reset, or a reset only when the account is inactive.
        if(entranceNavigator){
            startActivityForResult(i, REQUEST_OPEN_CHAT); 
        }
        else {
            startActivityForResult(i, REQUEST_OPEN_CHAT_FALLBACK);
        }
        
    }
    
    @Override
    protected void onDestroy() {
        // Matches the bindService call in onCreate and restores the backend-thread flag cleared
        // there.
        unbindService(this);
        userInfo.setOnlyBackendThread(true);
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// Login counts as successful only with RESULT_OK and a true "booleanResult" extra; it then
		// continues with a quick login using the freshly stored keys. Any other outcome shows a
		// toast and finishes.
		if(REQUEST_LOGIN == requestCode){	
			if ( RESULT_OK == resultCode && data.getBooleanExtra("booleanResult", false)) {
				startQuickLogin();
			}else { //login failed , exit
				Toast.makeText(this, "something wrong", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
                    
        else if (REQUEST_OPEN_CHAT == requestCode) {
            // After the normal chat path returns, the service state is always reset to
            // AccountHelper.DEFAULT_STATE.
            qqService.resetState( AccountHelper.DEFAULT_STATE );
            finish();
        }
        
        else if (REQUEST_OPEN_CHAT_FALLBACK == requestCode) {
            // On the fallback path, the state is reset only when the stored account is no longer
            // active.
            if(!AccountHelper.isAccountActive(this, AccountHelper.getAccount(this))){
                qqService.resetState( AccountHelper.DEFAULT_STATE );
            }
            finish();
        }
    }	
    
    /**
     * Hands the device id and the stored login key pair to QuickLogin.login, together with fresh
     * LoginOptions and a QuickLoginCallback that holds the TelephonyManager.
     */
    private void startQuickLogin(){
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		  
        //开始验证
		String deviceID = tm.getDeviceId();
		Pair<String, String> user = AccountHelper.getLoginKeys(this,AccountHelper.getAccount(this));
		QuickLogin.login(new QuickLoginCallback(this, tm), deviceID, new LoginOptions() ,user);
		
    }
    
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast only works for a binder returned in the same process as QQService.LocalBinder.
        QQService.LocalBinder binder = (QQService.LocalBinder) service;
        qqService = binder.getService();
        qqService.cancelTimer();
        
        //no saved keys yet: authenticate first
        Pair<String, String> loginKeys = AccountHelper.getLoginKeys( this, AccountHelper.getAccount(this));
        // An empty second login key means no credentials are stored, so the quick-auth screen is
        // shown, and its result returns as REQUEST_LOGIN.
        if(TextUtils.isEmpty(loginKeys.second))
        {
        	Intent login = new Intent(PreContactsActivity.this,AuthenticatorActivity.class);
			login.putExtra(AuthenticatorActivity.QUICK_AUTH_KEY, true);
			this.startActivityForResult(login, REQUEST_LOGIN);
        }
        else
        {
        	// With both key sets valid, there are three cases. If the same uin is already logged
        	// in, the chat opens on the fallback path. If another uin is logged in, a relogin
        	// runs. If nobody is logged in, buddy info is marked over and a service login begins.
        	// With invalid keys, a quick login runs instead.
        	if(AccountHelper.isLoginKeysValid(this, AccountHelper.getAccount(this)) && AccountHelper.isWebqqKeyValid(this, AccountHelper.getAccount(this))  )
        	{
        		if( userInfo.getLoginState()==UserStatus.LoginState.LOGIN ){
        			if( userInfo.getUin().equals(AccountHelper.getAccount(this).name)){
        				if(!buddyGroup.isBuddyinfoOver()){
        					markBuddyInfoOver();
        				}
        				// Passing false selects REQUEST_OPEN_CHAT_FALLBACK, so returning from this
        				// chat resets state only for an inactive account.
        				openChatFrame(false);
        			}
        			else {
        			    contactSyncer.reloginWith( new ReloginCallback(this) );
        			}
        		}
        		else {
        			markBuddyInfoOver();
        			registerCallback();
        		}
        		
        	
        	}
        	else //quick auth again
        	{
        		startQuickLogin();
        	}
        	
        	
        }
        

    }

    /**
     * Nothing is cleared here; qqService keeps its last reference.
     */
    public void onServiceDisconnected(ComponentName name) {

    }

}
