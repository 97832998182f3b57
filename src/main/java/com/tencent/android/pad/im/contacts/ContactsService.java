/*
 * Runs as a bound Android service that keeps one account logged in and its session checked.
 * onCreate loads a raw hosts resource into the HTTP client's proxy map and holds a dim wake lock.
 * onStart either quits, when sync is off and the account is not kept alive, or registers an
 * accounts listener and starts a polling thread. Login methods mark the shared ContactsCache as
 * DOINGLOGIN and hand the work to LoginService. Its callbacks return through VcodeCallBack,
 * PTLoginCallBack and the mibao listener to onLoginSucceeded or loginFail. The polling thread
 * posts either a login start or a session check to the main-thread Handler, and quit releases the
 * thread, listener and wake lock before stopSelf.
 */
package com.tencent.android.pad.im.contacts;

import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Pair;
import android.widget.Toast;

import com.google.inject.Inject;
import com.tencent.android.pad.R;
import com.tencent.android.pad.account.BuddyGroup;
import com.tencent.android.pad.account.QQServiceListener;
import com.tencent.android.pad.account.UserInfo;
import com.tencent.android.pad.account.UserStatus.LoginState;
import com.tencent.android.pad.account.UserStatus.OnlineState;
import com.tencent.android.pad.im.contacts.account.AccountHelper;
import com.tencent.android.pad.im.service.MibaoInfo;
import com.tencent.android.pad.im.service.PtLoginResult;
import com.tencent.android.pad.im.utils.LoginUtils.LoginListener;
import com.tencent.android.pad.im.utils.VerifyDialogs.VerifyCodeCallback;
import com.tencent.qplus.im.ImService;
import com.tencent.android.pad.paranoid.IParanoidCallBack;
import com.tencent.qplus.http.HttpClient;
import com.tencent.qplus.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import roboguice.service.RoboService;

public class ContactsService extends RoboService implements QQServiceListener {
	private static final String TAG = "QPhoneService";
	private static final String LOGTAG = "TEST FROM QQService";
	@Inject
	public ContactsCache account;
	@Inject
	public LoginService loginService;

	@Inject
	NetworkChecker networkChecker;
	/**
	 * Replaced on each onStart and each successful login, with the old thread interrupted first,
	 * so normally one thread polls.
	 */
	AutoLoginThread autoLoginThread;

	/**
	 * Set only in onStart, so quit checks it for null in case the service quits before it is
	 * obtained.
	 */
	AccountManager accountManager;

	@Inject(optional = true)
	ImService imService;

	@Inject
	private BuddyGroup buddyGroup;
	@Inject
	public ConnectionManager connectionManager;
	@Inject
	private SessionManager sessionManager;
	private PowerManager.WakeLock wakeLock;

	NotificationManager notificationManager;

	MediaPlayer messagePlayer;
	@Inject
	UserInfo userInfo;
	private Binder binder = new LocalBinder();
	/**
	 * Pre-incremented for each notification after the previous id is cancelled: starting at 100,
	 * the first notification cancels 100 and posts 101, which also goes into the intent's notifyID
	 * extra.
	 */
	private int notificationId = 100;
	/**
	 * Created in onCreate on the service's main thread, so runnables the polling thread posts here
	 * run on that thread.
	 */
	private Handler handler = null;

	/**
	 * Set when onStart decides to quit; onDestroy calls onServiceStopped only when this is false.
	 */
	boolean quitRequested = false;

	@Override
	public IBinder onBind(Intent arg0) {
		return this.binder;
	}

	@Override
	public void onDestroy() {
		// quit is also called here, so the thread, the listener and the wake lock are released
		// even if the system destroys the service without quit having run.
		this.connectionManager.close(this.account.getUin());
		this.quit();
		if (!this.quitRequested) {
			AccountHelper.onServiceStopped(this);
		}
		// Clears the "running" status that onStart stored for the account.
		AccountHelper.setServiceStatus(this, AccountHelper.getAccount(this),
				(String) null);
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		Logger.i(LOGTAG, "service onCreate");
		super.onCreate();
		this.quitRequested = false;

		// A missing hosts resource is only logged, and setProxyMap is then never called.
		try {
			InputStream hostsFileIS = getResources().openRawResource(
					R.raw.hosts);

			Properties pp = new Properties();
			pp.load(hostsFileIS);
			HttpClient.setProxyMap(pp);
		} catch (Resources.NotFoundException e) {
			Logger.w(TAG, "the host file is not exist");
			Logger.w(TAG, e.getLocalizedMessage(), e);
		} catch (IOException e) {
			Logger.e(TAG, e.getLocalizedMessage(), e);
		}

		this.notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.handler = new Handler();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);// 获得电源管理的一个服务

		// Acquired without a timeout; only quit releases it, and only if it is still held.
		this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);// 新建一个

		wakeLock.acquire();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (!AccountHelper.isSyncEnabled(this) && !account.isKeptAlive()) {
			this.quitRequested = true;
			this.quit();

		} else {
			try {
				this.accountManager = (AccountManager) this
						.getSystemService(Context.ACCOUNT_SERVICE);
				// The Handler makes account updates arrive on the main thread, and true asks for
				// an immediate call with the current accounts.
				this.accountManager.addOnAccountsUpdatedListener(
						this.accountsUpdateListener, this.handler, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (this.autoLoginThread != null)
				this.autoLoginThread.interrupt();
			this.autoLoginThread = new AutoLoginThread(this.handler);
			this.autoLoginThread.setName("autoLogin");
			this.autoLoginThread.start();
			AccountHelper.setServiceStatus(this, AccountHelper.getAccount(this), "running");
		}
	}

	/**
	 * Calling getService also marks the cache as bound.
	 */
	public class LocalBinder extends Binder {
		public ContactsService getService() {
			account.setBound(true);
			return ContactsService.this;
		}

	}

	
	/**
	 * Always returns true; the check's outcome arrives in VcodeCallBack.
	 */
	public boolean loginWithVcodeImage() {
		account.setOnlineState(OnlineState.HIDDEN);
		account.setLoginState(LoginState.DOINGLOGIN);
		this.loginService.checkVcodeImage(this, new VcodeCallBack());
		return true;

	}

	/**
	 * Returns the network check result; when offline, the login state is left unchanged and no
	 * check starts.
	 */
	public boolean loginWhenOnline(IParanoidCallBack callBack) {
		boolean isOnline = networkChecker.isOnline(this);
		if (isOnline) {
			account.setOnlineState(OnlineState.HIDDEN);
			account.setLoginState(LoginState.DOINGLOGIN);
			loginService.checkVcodeImage(this, callBack);

		}
		return isOnline;
	}

	/**
	 * Returns getPass_md5_3 straight after the check is started, before any callback has run.
	 */
	public String loginAndGetPassMd5(String uin, String pass,
			IParanoidCallBack callBack) {
		account.setUin(uin);
		account.setPass_not_md5(pass);
		account.setOnlineState(OnlineState.HIDDEN);
		account.setLoginState(LoginState.DOINGLOGIN);
		loginService.checkVcodeImage(this, callBack);
		return this.account.getPass_md5_3();
	}

	public void doPTLogin(String uin, String vcode, String authStr,
			IParanoidCallBack callBack) {
		// A null callback falls back to PTLoginCallBack; LoginService takes authStr before vcode.
		if (callBack == null)
			this.loginService.doPTLogin(uin, authStr, vcode,
					new PTLoginCallBack());
		else
			this.loginService.doPTLogin(uin, authStr, vcode, callBack);
	}

	public void loadMibaoList(PtLoginResult result,
			LoginListener mibaoListener) {
		this.account.setLoginState(LoginState.DOINGLOGIN);
		this.loginService.doGetMibaoList(this, result, mibaoListener);
	}

	public void doMibaoLogin(Context context,
			MibaoInfo mibaoParams,
			List<Pair<String, String>> mibaoAnswers,
			IParanoidCallBack ptLoginListener, boolean cache_pwd) {
		this.account.setLoginState(LoginState.DOINGLOGIN);
		this.loginService.doMibaoLogin(context, mibaoParams, mibaoAnswers,
				ptLoginListener, cache_pwd);
	}

	public void prepareLogin() {

		this.loginService.startLogin(this);
	}

	public void onAutoLoginEnded() {

	}

	/**
	 * Case-insensitive match on first, returning the first hit's second, or null when nothing
	 * matches; a null key or array throws NullPointerException.
	 */
	private String findPairValue(Pair<String, String>[] collection, String key) {
		for (Pair<String, String> p : collection) {
			if (key.equalsIgnoreCase(p.first))
				return p.second;
		}
		return null;
	}

	
	/**
	 * The state is reset to UNLOGIN before the image is shown; a null listener is replaced by
	 * VcodeRefreshCallBack.
	 */
	public void showVcodeLogin(VerifyCodeCallback vcodeListener) {
		this.account.setLoginState(LoginState.UNLOGIN);
		if (vcodeListener != null)
			this.loginService.showVcodeImage(this, vcodeListener);
		else
			this.loginService.showVcodeImage(this, new VcodeRefreshCallBack(
					this));
	}


	@Override
	public void loginFail(int failType, String errorReason) {
		// Cuts the message at the first "(", so "Bad password(12)" is shown as "Bad password".
		String error = errorReason.contains("(") ? errorReason.substring(0,
				errorReason.indexOf("(")) : errorReason;
		Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
		// failType 4 leaves the login state as it is; every other type sets UNLOGIN.
		if (failType != 4) {
			if (failType == 3) {
				this.account.setLoginState(LoginState.UNLOGIN);
			} else {
				this.account
						.setLoginState(LoginState.UNLOGIN);
			}
		}
	}

	class AutoLoginThread extends Thread {
		private Handler handler = null;
		/**
		 * Loop flag, set by start and cleared by interrupt; an interrupt wakes any sleep, and the
		 * loop then stops at its next check.
		 */
		private boolean running = false;

		public AutoLoginThread(Handler handler) {
			super("QQAutoLogin");
			this.handler = handler;
		}

		
		@Override
		public synchronized void start() {
			running = true;
			super.start();
		}

		
		@Override
		public void interrupt() {
			super.interrupt();
			running = false;
		}

		
		@Override
		public void run() {
			while (running) {
				// While userInfo reports a login for the same uin as the cache and that uin is not
				// "100", the thread only sleeps 10 s and checks again.
				if (userInfo.getLoginState() != LoginState.UNLOGIN
						&& userInfo.getUin().equals(account.getUin())
						&& !userInfo.getUin().equals("100")) {

					try {
						sleep(10000);
					} catch (InterruptedException e) {
					}
					continue;
				}
				// When logged out and not kept alive, an online device posts prepareLogin, and an
				// offline one quits the whole service, which also interrupts this thread.
				if (account.getLoginState() == LoginState.UNLOGIN
						&& !account.isKeptAlive()) {
					boolean isOnline = networkChecker
							.isOnline(ContactsService.this);
					if (isOnline)
						this.handler.post(new Runnable() {
							public void run() {
								prepareLogin();
							}
						});
					else
						ContactsService.this.quit();
					try {
						sleep(10000);
					} catch (InterruptedException e) {

					}
				} else if (account.getLoginState() == LoginState.LOGIN
						&& AccountHelper.isFriendListLoaded(ContactsService.this,
								AccountHelper.getAccount(ContactsService.this))
						&& AccountHelper.isStatusLoaded(ContactsService.this,
								AccountHelper.getAccount(ContactsService.this))) {
					// Once logged in with the friend list and status both loaded, a session check
					// is posted every syncInterval milliseconds.
					this.handler.post(new Runnable() {
						public void run() {
							ContactsService.this.checkSession();
						}
					});
					try {
						sleep(AccountHelper.syncInterval.longValue());
					} catch (InterruptedException e) {

					}
				} else {
					// Any other state, such as DOINGLOGIN or data still loading, is only logged
					// and retried after 10 s.
					Logger
							.v("getLoginState", account.getLoginState()
									.toString());
					Logger.v("friendOver", String.valueOf(AccountHelper.isFriendListLoaded(
							ContactsService.this, AccountHelper
									.getAccount(ContactsService.this))));
					Logger.v("statusOver", String.valueOf(AccountHelper.isStatusLoaded(
							ContactsService.this, AccountHelper
									.getAccount(ContactsService.this))));
					try {
						sleep(10000L);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	public void stopAutoLogin() {
		if (this.autoLoginThread != null) {
			this.autoLoginThread.interrupt();
		}
	}

	/**
	 * The check itself runs as a SessionCheckTask on the session manager.
	 */
	public void checkSession() {
		this.sessionManager.submit(new SessionCheckTask(this));
	}

	@Override
	public void quit() {
		Logger.i(LOGTAG, "~~ server quit called");
		try {

			if (this.autoLoginThread != null) {
				this.autoLoginThread.interrupt();
			}
			this.account.setLoginState(LoginState.UNLOGIN);
			if (this.accountManager != null)
				this.accountManager
						.removeOnAccountsUpdatedListener(this.accountsUpdateListener);

			if ((this.wakeLock != null) && (this.wakeLock.isHeld())) {
				this.wakeLock.release();
				Logger.i(LOGTAG, "power lock shut down");
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			stopSelf();
		}
	}

	

	/**
	 * Records the unread count, replaces the previous notification with one that opens
	 * PreContactsActivity with notifyID and weaklogin extras, plays the message sound and posts it
	 * under the next id.
	 */
	final void showNewMessageNotification(int unreadMessageCount) {
		userInfo.setUnreadMessageCount(unreadMessageCount);

		this.notificationManager.cancel(this.notificationId);
		Notification n;

		if (((R.drawable.icon == R.drawable.icon)

		|| (((R.drawable.message_fly == R.drawable.icon)) && (unreadMessageCount > 1)))) {
			Intent intent = new Intent(this, PreContactsActivity.class);
			intent.putExtra("notifyID", this.notificationId + 1);
			intent.putExtra("weaklogin", true);

			PendingIntent activity = PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			n = new Notification(R.drawable.message_notify, "您有新的条未读消息", System
					.currentTimeMillis());

			n.setLatestEventInfo(this, "new message", "您有新的条未读消息", activity);
		} else {
			n = new Notification();
		}
		// The player is created on first use and reused afterwards.
		if (this.messagePlayer == null) {
			this.messagePlayer = MediaPlayer.create(this, R.raw.msg);
		}
		playMessageSound();
		this.notificationManager.notify(++this.notificationId, n);
	}

	/**
	 * Does nothing while a sound is still playing; both channels take the ring stream's current
	 * volume.
	 */
	private void playMessageSound() {
		if (!this.messagePlayer.isPlaying()) {
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			this.messagePlayer.setVolume(
					audio.getStreamVolume(AudioManager.STREAM_RING),
					audio.getStreamVolume(AudioManager.STREAM_RING));
			this.messagePlayer.start();
		}
	}

	/**
	 * Built once with the object, so the instance onStart registers is the same one quit removes.
	 */
	OnAccountsUpdateListener accountsUpdateListener = new AccountsUpdateListener(
			this);

	
	@Override
	public void onQQLogin() {

	}

	@Override
	public void onQQAutoLogin() {

	}

	@Override
	public void onQQLogout() {
		// Only resets the state; on its next pass the polling thread sees UNLOGIN and may start a
		// new login.
		this.account.setLoginState(LoginState.UNLOGIN);
	}

	/**
	 * Sets LOGIN, restarts the polling thread and, when sync is enabled, stores the ptuin/skey
	 * pair and the webqq key for the account. Returns ptuin, skey and webqqkey in that order.
	 */
	public String[] onLoginSucceeded() {
		Toast.makeText(this, "success", Toast.LENGTH_LONG).show();
		this.account.setLoginState(LoginState.LOGIN);

		if (this.autoLoginThread != null)
			this.autoLoginThread.interrupt();
		this.autoLoginThread = new AutoLoginThread(this.handler);
		this.autoLoginThread.setName("autoLogin");
		this.autoLoginThread.start();
		if (AccountHelper.isSyncEnabled(ContactsService.this)) {
			AccountHelper.setLoginKeys(ContactsService.this, AccountHelper
					.getAccount(ContactsService.this), new Pair<String, String>(
					account.getPtuin(), account.getSkey()));
			AccountHelper.setWebqqKey(ContactsService.this, AccountHelper
					.getAccount(ContactsService.this), account.getWebqqkey());
		}
		return new String[] { account.getPtuin(), account.getSkey(),
				account.getWebqqkey() };

	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * obj[0] chooses the path: 1 shows the code image, 0 passes obj[1] and obj[2] to doPTLogin
	 * with a null callback so that PTLoginCallBack handles the result, and any other value is
	 * ignored.
	 */
	public class VcodeCallBack extends IParanoidCallBack {

		@Override
		public void callOnEnd(Object[] obj) {
			int needShowVcode = (Integer) obj[0];
			if (needShowVcode == 1) {
				showVcodeLogin(null);
			} else if (needShowVcode == 0) {
				String vcode = obj[1].toString();
				String vcodeVerify = obj[2].toString();

				doPTLogin(vcodeVerify, String.valueOf(needShowVcode), vcode,
						null);
			}

		}

		
		@Override
		public void callOnError(Object[] obj) {
			// The error text is read from obj[1] and reported with failType -1.
			loginFail(-1, (String) obj[1]);
		}

	}

	/**
	 * A null result means success; otherwise obj[0] is a PtLoginResult used to load the mibao
	 * list.
	 */
	class PTLoginCallBack extends IParanoidCallBack {

		@Override
		public void callOnEnd(Object[] obj) {
			if (obj == null) {
				onLoginSucceeded();
			} else {
				loadMibaoList((PtLoginResult) obj[0], mibaoCallBack);
			}
		}

		
		@Override
		public void callOnError(Object[] obj) {

			Logger.v("PTLoginTask_callOnError", Arrays.toString(obj));
			// A two-element error gives type and message; otherwise the whole array's text becomes
			// the reason, but obj[0] must still be an Integer.
			if (obj.length == 2)
				loginFail((Integer) obj[0], (String) obj[1]);
			else
				loginFail((Integer) obj[0], Arrays.toString(obj));
		}

	}

	/**
	 * Passed by loadMibaoList calls from PTLoginCallBack.
	 */
	LoginListener mibaoCallBack = new MibaoCallBack(this);
}
