/*
 * Logs a user into a sync account and reports the outcome to the account framework and to its
 * caller. When launched for quick auth, for credential confirmation, or with a known username, it
 * reads the stored account name and already-hashed password and runs AutoLoginThread without
 * showing the form. Otherwise it shows a ViewFlipper wizard. handleLogin sends the typed
 * credentials to QuickPTLoginActivity, a successful result flips to the sync-settings page, and
 * the wizard buttons call finishLogin, which adds or updates the account. Every exit returns
 * RESULT_OK and carries the real outcome in a "booleanResult" extra or the account extras.
 * inProgress keeps two attempts from running at once.
 */
package com.tencent.android.pad.im.contacts.sync;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.tencent.android.pad.R;
import com.tencent.android.pad.account.UserStatus;
import com.tencent.android.pad.im.contacts.AutoLoginThread;
import com.tencent.android.pad.im.contacts.ContactsCache;
import com.tencent.android.pad.im.contacts.account.AccountHelper;
import com.tencent.android.pad.paranoid.Constants;
import com.tencent.android.pad.paranoid.skin.FrameLayout;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.http.HttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Activity which displays login screen to the user.
 */
public class AuthenticatorActivity extends AccountAuthenticatorActivity {

    /**
     * Tag for the Log calls in this class.
     */
    private static final String TAG = "AuthenticatorActivity";

    /** The Intent flag to confirm credentials. */
    public  static final String  CONFIRM_CREDENTIALS_KEY = "confirmCredentials";

    /** The Intent extra to store password. */
    public static final String  PASSWORD_KEY              = "password";

    /** The Intent extra to store username. */
    public static final String  USERNAME_KEY              = "username";

    /** The Intent extra to store the auth token type. */
    public static final String  AUTHTOKEN_TYPE_KEY        = "authtokenType";
    
    /**
     * 快速登录标志
     */
    public static final String  QUICK_AUTH_KEY        = "quickAuth";
    
    /**
     * Request code for QuickPTLoginActivity; only this code is handled in onActivityResult.
     */
    public static final int REQUEST_QUICK_LOGIN        = 10;

    /**
     * If set we are just checking that the user knows their credentials, this
     * doesn't cause the user's password or authToken to be changed on the
     * device.
     */
    Boolean confirmCredentials = false;

    private final Handler mHandler = new Handler();

    /**
     * After handleLogin or autoAuthenticate, this holds the getPass_md5_3 value rather than the
     * typed text; finishLogin stores it as the account password and returns it as the auth token.
     */
    private String                  mPassword;
    private EditText                mPasswordEdit;

    /** Was the original caller asking for an entirely new account? */
    protected boolean               requestNewAccount     = false;

    private String                  mUsername;
    private EditText                mUsernameEdit;
    
    ViewFlipper vf;
    private Button configNext;
    private Button configNext1;
    private Button configNext2;
    
    private Button configNext3;
    private View syncFriendView;
    private View syncFriendStateView;
    private TextView syncingText;
    
    /**
     * Filled from the "ptloginkey" result extra. finishLogin reads indexes 0, 1 and 2 as ptuin,
     * skey and webqqkey, so it needs at least three entries.
     */
    String[] loginKeys;
    
    private boolean mResult;
    private Boolean quickAuth = false;
    private String authToken;
    private String authTokenType;
    private AccountManager accountManager;
    /**
     * Set when a login attempt starts; handleLogin and autoAuthenticate return immediately while
     * it is true, which ignores repeated taps.
     */
    private boolean inProgress = false;
    
    /**
     * Written through AccountHelper only when finishLogin adds a new account.
     */
    int defaultSyncFlag = 3;
    int defaultStateSyncFlag = 3;
    
    @Override
    public void onCreate(Bundle icicle) {

        Log.i(TAG, "onCreate(" + icicle + ")");
        super.onCreate(icicle); 
        // The same test-build proxy setup as in PreContactsActivity, except that failures are
        // logged here.
        if (Constants.TEST_VERSION) {
	        try {
	    		InputStream hostsStream = getResources().openRawResource(R.raw.hosts);
	        	
	        	Properties props = new Properties();
				props.load(hostsStream);
				HttpClient.setProxyMap(props);
	        	
			} catch (Resources.NotFoundException e) {
				Logger.w(TAG,"the host file is not exist");
				Logger.w( TAG, e.getLocalizedMessage(),e );
			} catch (IOException e) {
				Logger.e( TAG, e.getLocalizedMessage(),e );
			}
        }
        
        final Intent intent = getIntent();
        mUsername = intent.getStringExtra(USERNAME_KEY);
        authTokenType = intent.getStringExtra(AUTHTOKEN_TYPE_KEY);
        // A missing username extra means the caller wants a brand-new account.
        requestNewAccount = mUsername == null;
        this.confirmCredentials = intent.getBooleanExtra(CONFIRM_CREDENTIALS_KEY, false);
        quickAuth = intent.getBooleanExtra(QUICK_AUTH_KEY, false);
        
        accountManager = AccountManager.get(this);
        
        // Any of the three flags skips the form and authenticates from the stored account. A
        // new-account request is refused when an account already exists, because only one account
        // can be bound per device.
        if( quickAuth || confirmCredentials || !requestNewAccount ){
        	autoAuthenticate();
        }
        else 
        {
        	if(AccountHelper.hasAccount(this))
        	{
        		Toast.makeText(getApplicationContext(), "一台机器只能绑定一个QQ帐号", Toast.LENGTH_SHORT).show();
        		AuthenticatorActivity.this.finish();
        	}
        	else
        	{
        		initMainView();
        	}
        	
        }
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

    /**
     * Takes a View so it can serve as a click handler. The username is read from the field only
     * for new accounts; otherwise the value from the intent is kept. Empty input shows a toast and
     * leaves the form open.
     */
    public void handleLogin(View view) {
    	if(inProgress)
    		return;
    	if (requestNewAccount) {
            mUsername = mUsernameEdit.getText().toString();
        }
        mPassword = mPasswordEdit.getText().toString();
    	
        if (TextUtils.isEmpty(mUsername) || TextUtils.isEmpty(mPassword)) {
        	  Toast.makeText(this, "账户和密码都不能为空，请重新输入", Toast.LENGTH_SHORT).show();
        }
        else{
        	ContactsCache info = new ContactsCache();
        	info.setUin( mUsername );
        	info.setPass_not_md5( mPassword );
            info.setOnlineState( UserStatus.OnlineState.HIDDEN );
            info.setLoginState( UserStatus.LoginState.DOINGLOGIN );
            // The fields are overwritten with what ContactsCache returns, so mPassword becomes the
            // getPass_md5_3 result of the typed password.
            mUsername = info.getUin();
            mPassword = info.getPass_md5_3();
        	
        	// Set before the launch; onActivityResult clears it for any result of
        	// REQUEST_QUICK_LOGIN.
        	inProgress = true;
    		Toast.makeText(this, "验证账户中......", Toast.LENGTH_SHORT).show();
    		Intent loginIntent = new Intent( this, QuickPTLoginActivity.class );
    		loginIntent.putExtra( "userinfo", info );
    		// autoLogin false marks this as an interactive login from the form.
    		loginIntent.putExtra( "autoLogin", false );
    		this.startActivityForResult(loginIntent, REQUEST_QUICK_LOGIN);
        }
    }
    
    
    /**
     * Both methods use dialog id 0, which onCreateDialog builds; dismissDialog throws when no
     * dialog with that id was shown, so hideProgress must follow showProgress.
     */
    protected void showProgress(){
    	inProgress = true;
        showDialog(0);
    }

    protected void hideProgress(){
    	inProgress = false;
    	dismissDialog(0);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Every id yields the same indeterminate progress dialog, which the user cannot cancel.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getText(R.string.ui_activity_authenticating));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * The stored password is already hashed, so it goes into setPass_md5_3 and is not hashed
     * again. With no account at all, the attempt fails immediately through
     * onAuthenticationResult(false). Otherwise AutoLoginThread reports through AutoLoginCallback.
     */
    public void autoAuthenticate(){
    	if(inProgress)
    		return;
    	//从手机中取出来的密码直接是MD5值，这里设定相应的在线状态和登录状态
    	//取手机中用户帐户信息
    	ContactsCache info = new ContactsCache();
    	if(AccountHelper.hasAccount(this))
    	{
    		inProgress = true;
    		AccountManager userMgr = (AccountManager) getSystemService(ACCOUNT_SERVICE);
        	Account owner = AccountHelper.getAccount(this);
        	info.setUin( owner.name );
        	info.setPass_md5_3( userMgr.getPassword( owner ) );
        	info.setOnlineState( UserStatus.OnlineState.HIDDEN );
            info.setLoginState( UserStatus.LoginState.DOINGLOGIN );
            mUsername = info.getUin();
            mPassword = info.getPass_md5_3();
            
            new AutoLoginThread(AuthenticatorActivity.this, info, true, new AutoLoginCallback(this)).start();
        	
    	}
    	else {
    		onAuthenticationResult(false);
    	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any result clears inProgress. Success needs both RESULT_OK and a true "booleanResult";
    	// only then are the returned keys kept for finishLogin.
    	if(REQUEST_QUICK_LOGIN == requestCode){
    		inProgress = false;
			if ( RESULT_OK == resultCode ) {
				if (data.getBooleanExtra("booleanResult", false)) {
					loginKeys = data.getStringArrayExtra("ptloginkey");
					onAuthenticationResult(true);
				} else {
					onAuthenticationResult(false);
				}
			}else {
				onAuthenticationResult(false);
			}
    	}
    }
    
    /**
     * The keyboard is hidden only when there is a focused view with a window token.
     */
    public void hideSoftInput() {
		if ( null != this.getCurrentFocus() && ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)) != null && this.getCurrentFocus().getWindowToken() != null  ) {
			 ( (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}  
    
    /**
     * Returns the BackgroundThread already started.
     */
    public static Thread startBackgroundThread(Runnable aRunnable) {
	    Thread aThread = new BackgroundThread(aRunnable);
	    aThread.start();
	    return aThread;
    }
    
    /**
     * Reports failure whenever the username or the stored password is empty, even if result was
     * true. RESULT_OK is always set, so callers such as PreContactsActivity must read
     * "booleanResult".
     */
    protected void finishConfirmCredentials(boolean result) {
        Log.i(TAG, "finishConfirmCredentials()");

        if( TextUtils.isEmpty( mUsername ) || TextUtils.isEmpty( mPassword )  ){
        	result = false;
        }
        final Intent intent = new Intent();
        intent.putExtra("booleanResult", result );
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * For a new account, this adds the account with the hashed password and the three keys as user
     * data, turns on contacts auto-sync, and writes the default sync flags. For an existing
     * account, it updates the password and stores the keys through AccountHelper. Either way, it
     * returns the name and type.
     */
    protected void finishLogin() {
           Log.i(TAG, "finishLogin()");

           final Account account = new Account(mUsername, "com.tencent.android.qqsync");

           if (requestNewAccount) {  
               Bundle userData = new Bundle();
               userData.putString("ptuin", loginKeys[0]);
               userData.putString("skey", loginKeys[1]);
               userData.putString("webqqkey", loginKeys[2]);
               accountManager.addAccountExplicitly(account, mPassword, userData);
               ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
               AccountHelper.setSyncFlag(this, defaultSyncFlag);
               AccountHelper.setStateSyncFlag(this, defaultStateSyncFlag);
               AccountHelper.onAccountAdded(this);
           }else {
        	   accountManager.setPassword(account, mPassword);
        	   AccountHelper.setLoginKeys(this, account, new Pair<String, String>( loginKeys[0], loginKeys[1] ) );
        	   AccountHelper.setWebqqKey(this, account, loginKeys[2] );
           }
           final Intent intent = new Intent();
           // The auth token is the hashed password, and it is included only when the caller asked
           // for the matching token type.
           authToken = mPassword;
           intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, mUsername);
           intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.tencent.android.qqsync");
           if (authTokenType != null
                   && authTokenType.equals("com.tencent.android.qqsync")) intent.putExtra(AccountManager.KEY_AUTHTOKEN,
                   authToken);
           setAccountAuthenticatorResult(intent.getExtras());
           setResult(RESULT_OK, intent);
           finish();
       }
    
    /**
     * Like finishConfirmCredentials, but without the empty-field check.
     */
    private void finishWithResult(boolean result){
    	final Intent intent = new Intent();
        intent.putExtra("booleanResult", result);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Quick-auth and confirm callers get an immediate result and the activity finishes. In the
     * wizard, success flips to page 2, which needs vf from initMainView; failure only logs and
     * leaves the form open.
     */
    public void onAuthenticationResult(boolean result) {

        Log.i(TAG, "onAuthenticationResult(" + result + ")");

        if( this.quickAuth ){
        	finishConfirmCredentials(result);
        }else if (confirmCredentials) {
            finishConfirmCredentials(result);
        } else if (result) {
        	Toast.makeText(this, "添加账户成功", Toast.LENGTH_SHORT).show();
        	vf.setDisplayedChild(2);
        } else {
            Log.e(TAG, "onAuthenticationResult: failed to authenticate");
        }
    }
    
    /**
     * Returns null when both fields are set; a missing username takes priority over a missing
     * password.
     */
    private CharSequence getValidationError() {
    	getString(R.string.label);
    	CharSequence sequence = null;
        if (TextUtils.isEmpty(mUsername)) {
            sequence = getText(R.string.login_activity_newaccount_text);
        } else if (TextUtils.isEmpty(mPassword)) {
            sequence = getText(R.string.login_activity_loginfail_text_pwmissing);
        }
        return sequence;
    }

    private void initMainView() {
        Log.i(TAG, "loading data from Intent");
        Log.i(TAG, "    request new: " + requestNewAccount);

        // quickAuth gets a blank frame instead of the wizard layout.
        if( quickAuth ){
        	setContentView( new FrameLayout(this));
        }
        else {      	
            setContentView(R.layout.login_activity);
            vf = (ViewFlipper) findViewById(R.id.sync_config_vf);
	        mUsernameEdit = (EditText) findViewById(R.id.username_edit);
	        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
	        
	        configNext = (Button)findViewById(R.id.config_next);
	        configNext1 = (Button)findViewById(R.id.config_next1);
	        configNext2 = (Button)findViewById(R.id.config_next2);
	        
	        this.configNext3 = (Button)findViewById( R.id.config_next3);
	        this.syncFriendView = findViewById(R.id.sync_friend);
	        this.syncFriendStateView = findViewById(R.id.sync_friend_state);
	        this.syncingText = (TextView)findViewById(R.id.sync_syncing);
	        
	        // The three-character prefix added here is then covered by the sync icon span over
	        // indexes 0 to 3, so the span end must match the prefix length.
	        final SpannableString text=new SpannableString("更新中"+syncingText.getText().toString());
			Drawable drawable = getResources().getDrawable(R.drawable.sync_icon);
			drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
			ImageSpan span = new ImageSpan( drawable, ImageSpan.ALIGN_BASELINE );
			text.setSpan(span, 0, 3,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			syncingText.setText( text );
			
			
			// Page 0 goes to page 1, and configNext1 saves from there. Page 2, reached after a
			// successful login, goes to page 3 through configNext2, and configNext3 saves from
			// page 3.
			configNext.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View widget) {
		        	vf.setDisplayedChild(1);
		        }
		    });
	         
			configNext1.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View widget) {
		        	mResult = true;
	        		finishLogin();
	        		
		        }
		    });
	         
			configNext2.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View widget) {
		        	vf.setDisplayedChild(3);
		        }
		    });
			configNext3.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View widget) {
		        	 
			        	mResult = true;
		        		finishLogin();
		        		
			        }
			    });
			// Tapping either view toggles whether the state options are shown.
			syncFriendView.setOnClickListener( new View.OnClickListener() {
				
				public void onClick(View view) {
					if( View.VISIBLE==syncFriendStateView.getVisibility() ){
					    syncFriendStateView.setVisibility( View.GONE );
					}
					else {
					    syncFriendStateView.setVisibility( View.VISIBLE );
					}
					
					
				}
			});
			this.syncFriendStateView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					 if( View.VISIBLE==syncFriendStateView.getVisibility() ){
						    syncFriendStateView.setVisibility( View.GONE );
						}
						else {
						    syncFriendStateView.setVisibility( View.VISIBLE );
						}
					
				}
			});
			
			// The wizard always starts on its first page.
			vf.setDisplayedChild(0);
	
	        // Prefills any username from the intent; for a new account this is null, which leaves
	        // the field empty.
	        mUsernameEdit.setText(mUsername);
	    }
    }
}
