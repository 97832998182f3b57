/*
 * Runs a bound Android service that drives one instant-messaging session: login goes through
 * loginController with callback objects, then a poll thread long-polls the server and turns each
 * returned JSON item into runnables posted to the main-thread handler. onCreate takes a dim wake
 * lock, builds the auto-login thread and schedules StartServiceTask two seconds later. The login
 * state in loginInfo is shared by both worker threads and gates them: polling continues only while
 * it is LOGIN, and auto-login acts only when it is UNLOGIN. quit and onDestroy interrupt the
 * threads, clear the injected models and adapters, and release the wake lock.
 */
package com.tencent.android.pad.im.qphone;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Pair;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.tencent.android.pad.R;
import com.tencent.android.pad.account.BuddyGroup;
import com.tencent.android.pad.account.GroupList;
import com.tencent.android.pad.account.GroupMessage;
import com.tencent.android.pad.account.Message2;
import com.tencent.android.pad.account.MessageElement;
import com.tencent.android.pad.account.MessageElement.ElementType;
import com.tencent.android.pad.account.MessageQueue;
import com.tencent.android.pad.account.RecentContact;
import com.tencent.android.pad.account.UserInfo;
import com.tencent.android.pad.account.UserStatus.LoginState;
import com.tencent.android.pad.account.UserStatus.OnlineState;
import com.tencent.android.pad.account.adapter.BuddyListAdapter;
import com.tencent.android.pad.account.adapter.ChatAdapter;
import com.tencent.android.pad.account.adapter.GroupListAdapter;
import com.tencent.android.pad.account.adapter.MessageLogAdapter;
import com.tencent.android.pad.account.adapter.RecentContactAdapter;
import com.tencent.android.pad.dao.MessageDAO;
import com.tencent.android.pad.im.cache.DataCache;
import com.tencent.android.pad.im.contacts.ConnectionManager;
import com.tencent.android.pad.im.service.PTLoginLib;
import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.model.common.MessageAdapter;
import com.tencent.android.pad.paranoid.IParanoidBroadcast;
import com.tencent.android.pad.paranoid.IParanoidCallBack;
import com.tencent.qplus.http.HttpClient;
import com.tencent.qplus.im.ImService;
import com.tencent.qplus.log.Logger;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.service.RoboService;

public class QPhoneService extends RoboService implements ServiceCallback {

	private static final String LOGTAG = "TEST FROM QQService";

	/**
	 * Handed to clients in the same process, which cast it to LocalBinder and call getService to
	 * use this instance directly.
	 */
	private Binder binder = new LocalBinder();
	private String sessionKey = "";
	private Context context;

	@Inject
	LoginManager loginInfo;
	@Inject
	ConnectionManager connectionManager;
	@Inject
	LoginHelper loginManager;
	@Inject
	VcodeHelper loginController;

	@Inject
	UserInfo userInfo;
	@Inject
	private GroupList groupList;
	@Inject
	private BuddyGroup buddyGroup;
	@Inject
	private RecentContact recentContact;
	@Inject
	private ChatAdapter chatAdapter;
	@Inject
	private GroupListAdapter groupListAdapter;
	@Inject
	private BuddyListAdapter buddyListAdapter;
	@Inject
	private RecentContactAdapter recentContactAdapter;

	@Inject
	MessageQueue messageQ;
	@Inject
	MessageDAO messageDAO;

	@Inject
	private MessageLogAdapter messageLogAdapter;
	@Inject
	private FriendManager friendManager;
	@Inject(optional = true)
	ImService imService;
	@Inject
	DataCache dataCache;
	/**
	 * Per-conversation adapters held by weak keys; quit clears both this map and msgLogAdapters.
	 */
	@Named("QQMsgAdapter")
	@Inject
	WeakHashMap<String, MessageAdapter> msgAdapters;
	@Named("QQMsgLogAdapter")
	@Inject
	private Map<String, BaseAdapter> msgLogAdapters;

	public class LocalBinder extends Binder {
		public QPhoneService getService() {
			return QPhoneService.this;
		}
	}

	public IBinder onBind(Intent arg0) {
		return binder;
	}

	/**
	 * The wake lock is released only when held, because releasing an unheld reference-counted lock
	 * throws. The restart broadcast is sent after super.onDestroy, using the context field set in
	 * onCreate.
	 */
	public void onDestroy() {
		Toast.makeText(this, "service onDestroy", Toast.LENGTH_LONG).show();
		connectionManager.closeAll();
		releaseSession();
		if ( (null != wakeLock) && wakeLock.isHeld()){
			wakeLock.release();
		}
		super.onDestroy();
		Intent it = new Intent("com.tencent.android.pad.startService");
		context.sendBroadcast(it);
	}
	
	private PowerManager.WakeLock wakeLock;
	
	/**
	 * context must be set before anything else here uses it. The Handler is created on the main
	 * thread, so everything posted to it from the worker threads runs there.
	 */
	public void onCreate() {
		Logger.i("TEST FROM QQService", "service onCreate");
		super.onCreate();
		Toast.makeText(this, "service onCreate", Toast.LENGTH_LONG).show();
		context = this;
		notificationManager =  (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		handler = new Handler();

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The screen stays on, dimmed, and the CPU keeps running until quit or onDestroy releases
		// the lock.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "QPhoneService");
		wakeLock.acquire();

		if((null != autoLoginThread) && autoLoginThread.isAlive()){
			autoLoginThread.interrupt();
		}
		// The auto-login thread is only created and named here, not started.
		autoLoginThread = new AutoLoginThread(handler);
		autoLoginThread.setName("autoLogin");

		// The Timer runs StartServiceTask once on its own thread, 2000 ms after creation.
		StartServiceTask ts = new StartServiceTask(this);
		Timer t = new Timer();
		t.schedule(ts, 2 * 1000);
	}

	private Handler handler = null;

	@Override
	public void startPolling() {
		// LOGIN must be set before the thread starts, because PollThread.run leaves its loop as
		// soon as the state is anything else.
		loginInfo.setLoginState(LoginState.LOGIN);
		Logger.i(LOGTAG, "onQQLogin poll msg thread start");
		// Interrupting a live poller aborts its pending HTTP request, so only one thread polls at
		// a time.
		if((null != pollThread) && pollThread.isAlive()){
			pollThread.interrupt();
		}
		pollThread = new PollThread(handler);
		pollThread.start();
	}

	void handleBroadcast(IParanoidBroadcast.BroadcastType bType) {
		// Called from the poll thread; posting moves BroadcastRunnable onto the main thread.
		handler.post(new BroadcastRunnable(this, bType));
	}

	public void startLoginActivity() {
		Intent logIntent = new Intent(this,
			QPhoneLoginActivity.class);
		// 这个flag新建一个task,且这个task位于current task之上(新建的task成为foreground activity task,所以必须这么做) 
		logIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(logIntent);
	}
	
	public void releaseSession(){
		this.loginController.release(this);
	}

	@Override
	public void onQQLogout() {
		loginInfo.setLoginState(LoginState.UNLOGIN);
	}

	/**
	 * Marks the user ONLINE and DOINGLOGIN before the check, and always returns true; the real
	 * outcome arrives later through VerifyCodeCallback.
	 */
	public boolean checkVerifyCode() {
		loginInfo.setOnlineState(OnlineState.ONLINE);
		loginInfo.setLoginState(LoginState.DOINGLOGIN);

		boolean flag = true;
		loginController.checkVcodeImage(this, new VerifyCodeCallback());
		return flag;
	}
	
	/**
	 * vc_type must be non-null. The login result is delivered to PTLoginCallback.
	 */
	public void loginWithPassword(String verifycode, String vc_type, String password){
		boolean vcHas = vc_type.equals("1")?true:false;
		loginController.doPTLogin(verifycode, password, vc_type, new PTLoginCallback());
	}
	
	public void onPTLoginPassed(){
		loginController.handleLoginResult(this);
	}
	
	public class VerifyCodeCallback extends IParanoidCallBack{

		@Override
		public void callOnEnd(Object[] objs) {
			int vc_type = (Integer)objs[0];
			if(vc_type==1){
				QPhoneService.this.showLoginDialog();
			}else if(vc_type==0){
				String verifycode = objs[1].toString();
				String pwd = objs[2].toString();
				QPhoneService.this.loginWithPassword(pwd, vc_type+"", verifycode);
			}
		}

		@Override
		public void callOnError(Object[] objs) {
			// Errors are always reported with code -1 and objs[1] as the message, so the array
			// needs at least two elements.
			QPhoneService.this.onLoginError(-1, (String)objs[1]);
		}
		
	}
	
	class PTLoginCallback extends IParanoidCallBack{

		@Override
		public void callOnEnd(Object[] objs) {
			//check next step
			QPhoneService.this.onPTLoginPassed();
		}

		@Override
		public void callOnError(Object[] objs) {
			Logger.v("PTLoginTask_callOnError",Arrays.toString(objs));
			if(objs.length==2)	QPhoneService.this.onLoginError(((Integer)objs[0]).intValue(), (String)objs[1]);
			else
				QPhoneService.this.onLoginError(((Integer)objs[0]).intValue(), Arrays.toString(objs));
		}
		
	}
	
	public void doNothing(){
		return;
	}
	
	/**
	 * Resets the state to UNLOGIN so the auto-login loop does not race the dialog; the isDialog
	 * extra tells the activity to show itself as a dialog.
	 */
	public void showLoginDialog(){
		loginInfo.setLoginState(LoginState.UNLOGIN);
		Intent i = new Intent(QPhoneService.this, QPhoneLoginActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("isDialog", true);
		startActivity(i);
	}

	@Override
	public void onQQLogin() {
		Toast.makeText(this, "login success", Toast.LENGTH_LONG).show();
		// startPolling already sets LOGIN; it is set again after loadFriends.
		loginManager.onLoginSuccess();
		startPolling();
		friendManager.loadFriends();
		loginInfo.setLoginState(LoginState.LOGIN);
	}

	/**
	 * Returns the value of the first pair whose key matches name ignoring case, or null when none
	 * does; name must be non-null.
	 */
	private String findPairValue(Pair<String, String>[] list, String name) {
		for (Pair<String, String> p : list)
			if (name.equalsIgnoreCase(p.first))
				return p.second;
		return null;
	}

	@Override
	public void onLoginError(int error, String msg) {
		// msg must be non-null. Text from the first "(" onward is cut, so "bad password(3)" is
		// shown as "bad password".
		Toast.makeText(this, "登录失败 "
				+ (msg.contains("(") ? msg.substring(0, msg.indexOf("(")) : msg),
				Toast.LENGTH_SHORT).show();
		// Code 4 keeps the current login state; every other code sets UNLOGIN.
		if(error==4){
			// login state is left unchanged
		}else if(error==3){
			loginInfo.setLoginState(LoginState.UNLOGIN);
		}else
			loginInfo.setLoginState(LoginState.UNLOGIN);
	}

	private Thread pollThread = null;
	AutoLoginThread autoLoginThread;

	/**
	 * Only interrupts; the field keeps the dead thread, and startPolling replaces it.
	 */
	void stopPollThread() {
		if (pollThread != null) {
			pollThread.interrupt();
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void quit() {
		Logger.i(LOGTAG, "~~ server quit called");
		

		if(null != pollThread){
			pollThread.interrupt();
		}
		if (null != autoLoginThread) {
			autoLoginThread.interrupt();
		}

		// Each model is cleared before its adapter is invalidated, so attached views drop the
		// stale rows. The service itself keeps running.
		buddyGroup.clear();
		buddyListAdapter.notifyDataSetInvalidated();
		groupList.clear();
		groupListAdapter.notifyDataSetInvalidated();
		messageLogAdapter.notifyDataSetInvalidated();
		messageQ.clear();
		chatAdapter.notifyDataSetInvalidated();
		recentContact.clear();
		recentContactAdapter.notifyDataSetInvalidated();
		msgAdapters.clear();
		msgLogAdapters.clear();

		if ( (null != wakeLock) && wakeLock.isHeld()){
			wakeLock.release();
			Logger.i(LOGTAG, "power lock shut down" );
		}

	}

	public void stopThreads(){
		if(null != pollThread){
			pollThread.interrupt();
		}
		if (null != autoLoginThread) {
			autoLoginThread.interrupt();
		}
	}
	
	NotificationManager notificationManager;
	/**
	 * Starts at 100 and is pre-incremented on each post. The first call cancels 100 (nothing) and
	 * posts 101; the next cancels 101 and posts 102, so only the latest notification is visible.
	 */
	private int notificationId = 100;
	MediaPlayer mediaPlayer;

	/**
	 * The title falls back to "" when the group or buddy, or its show name, is missing. messageQ
	 * must already hold a non-empty list for uin, since its last message supplies the text.
	 */
	final void showNewMessageNotification(String uin, boolean isGroup) {
		boolean iClikable = true;
		
		notificationManager.cancel(notificationId);
		Notification notification;
		if (iClikable) {
			String title = "";
			if(isGroup){
				title = groupList.getGroupInfo(uin)!=null&&groupList.getGroupInfo(uin).getShowName()!=null?groupList.getGroupInfo(uin).getShowName():"";
			}else{
				title = buddyGroup.find(uin)!=null&&buddyGroup.find(uin).getShowName()!=null?buddyGroup.find(uin).getShowName():"";
			}
			Intent i = new Intent(context, ChatFrameActivity.class);
			Logger.v("QQWidget", "uin = "+uin+"" + "isGroup = "
					+ isGroup);
			i.putExtra(isGroup ? "guin" : "fuin", uin);
			// Equals the id about to be posted by notify, so the chat screen can cancel this exact
			// notification.
			i.putExtra("notifyID", notificationId + 1);
			i.putExtra("weaklogin", true);
			// Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one
			// PendingIntent whose extras are replaced by the newest message's.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					i, PendingIntent.FLAG_UPDATE_CURRENT);
			notification = new Notification(R.drawable.message_notify, title
					+ ": "
					+ decodeMessage(messageQ.getMessageList(uin).get(messageQ.getMessageList(uin).size() - 1)),
					System.currentTimeMillis());
			notification.setLatestEventInfo(context, title + "给您发了新消息:",
					"" + decodeMessage(messageQ.getMessageList(uin).get(messageQ.getMessageList(uin).size() - 1)),
					pendingIntent);
		} else {
			notification = new Notification();
		}

		// Created once and reused for every later notification.
		if (mediaPlayer == null) {
			mediaPlayer =  MediaPlayer.create(context, R.raw.msg);
		}
		playMessageSound();
		notificationManager.notify(++notificationId, notification);
	}

	/**
	 * Text elements are kept as they are, faces become "[表情]", the three image kinds become
	 * "[图片]", and other types are dropped. TEXT "hi" followed by SYSFACE gives "hi[表情]".
	 */
	private String decodeMessage(Message2 msg) {
		String res = "";
		for (MessageElement elem : msg.getContentAsList()) {
			if (elem.getType() == ElementType.TEXT) {
				res += elem.getText();
			} else if (elem.getType() == ElementType.SYSFACE) {
				res += "[表情]";
			} else if (elem.getType() == ElementType.CFACE) {
				res += "[图片]";
			} else if (elem.getType() == ElementType.GROUPCFACE) {
				res += "[图片]";
			} else if (elem.getType() == ElementType.OFFLINEIMG) {
				res += "[图片]";
			}
		}
		return res;
	}

	private void playMessageSound() {
		// A sound already playing is not restarted, so a burst of messages plays it once.
		if (!mediaPlayer.isPlaying()) {
			// The volume relative to the entire stream type. Value is a float
			// between 0.0 (silent) and 1.0 (maximum volume).

			AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			mediaPlayer.setVolume(
					mAudioManager.getStreamVolume(AudioManager.STREAM_RING), 
					mAudioManager.getStreamVolume(AudioManager.STREAM_RING));
			mediaPlayer.start();
		}
	}
	
	/**
	 * running is cleared by interrupt and tested by the loop, so the thread stops even when the
	 * interrupt lands between sleeps.
	 */
	class AutoLoginThread extends Thread {
		private Handler handler = null;
		private boolean running = false;

		QPhoneService getService() {
			return QPhoneService.this;
		}

		public AutoLoginThread(Handler handle) {
			super("QQAutoLogin");
			this.handler = handle;
		}
		
		public synchronized void start(){
			running = true;
			super.start();
		}

		/**
		 * Clearing running after the interrupt makes the loop end once the interrupted sleep
		 * returns.
		 */
		public void interrupt() {
			super.interrupt();
			running = false;
		}

		public void run() {

			while (running) {
				// Acts when userInfo is UNLOGIN, when its uin differs from loginInfo's, or when
				// its uin is "100"; userInfo.getUin() must be non-null.
				if (userInfo.getLoginState() == LoginState.UNLOGIN || !userInfo.getUin().equals(loginInfo.getUin()) || userInfo.getUin().equals("100")){
					// Acts only if nothing else is logging in and both state holders agree the
					// user is logged out.
					if (loginInfo.getLoginState() == LoginState.UNLOGIN && !loginInfo.isLoginBusy() && userInfo.getLoginState() == LoginState.UNLOGIN) {
						if(loginManager.isAutoLoginAllowed()){
							// An empty uin opens the login screen, but if a password hash is
							// stored the login runnable is still posted below.
							if (loginInfo.getUin() == null|| loginInfo.getUin().trim().length() <= 0) {
								startLoginActivity();
							}
							if (loginInfo.getPass_md5_3()!= null && loginInfo.getPass_md5_3().trim().length() > 0) {
								handler.post(new LoginRunnable(this));
							} else {
								startLoginActivity();
							}
						}else
							startLoginActivity();
					}
				}else {
					// The session looks valid, so the thread just checks again after 5 seconds.
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * A new instance is made for every startPolling call, so initialized and pollRequest belong to
	 * one polling run.
	 */
	class PollThread extends Thread {
		private Handler handler = null;
		private boolean initialized = false;
		private boolean running = false;
		private HttpClient pollRequest;

		QPhoneService getService() {
			return QPhoneService.this;
		}
		
		public PollThread(Handler handle) {
			super("QPhoneService");
			this.handler = handle;
		}
		
		public synchronized void start(){
			running = true;
			super.start();
		}

		@SuppressWarnings("unchecked")
		private boolean processKickMessage(JSONObject content) throws JSONException {
			Logger.i("procKickMsg", "~~ kick off line");
			handleBroadcast(IParanoidBroadcast.BroadcastType.KICKOFF);
			return true;
		}

		@SuppressWarnings("unchecked")
		void processP2PMessage(JSONObject content) throws JSONException {
			Logger.i(LOGTAG, "~~ procP2PMsg");
			int msgId = content.getInt("msg_id");
			String fuin = content.getString("from_uin");
			String tuin = content.getString("to_uin");
			// Messages from uins missing from buddyGroup are dropped.
			if(buddyGroup.find(fuin)!=null){
				int msgType = content.getInt("msg_type");
				// The server time is in seconds, so 1000 becomes Date(1000000) in milliseconds.
				Date time = new Date(content.getLong("time") * 1000);
				JSONArray data = content.getJSONArray("content");
				Message2 msg = new Message2(data, false, fuin,tuin, time);
				msg.setMsgid(msgId);
				handler.post(new P2PMessageRunnable(this, fuin, msg));
			}
		}

		@SuppressWarnings("unchecked")
		void processGroupMessage(JSONObject content) throws JSONException {
			Logger.i(LOGTAG, "~~ procGroupMsg");
			int msgId = content.getInt("msg_id");
			String fuin = content.getString("from_uin");
			String tuin = content.getString("to_uin");
			int msgType = content.getInt("msg_type");
			String gcode = content.getString("group_code");
			String send_uin = content.getString("send_uin");
			Date time = new Date(content.getLong("time") * 1000);
			JSONArray data = content.getJSONArray("content");
			GroupMessage msg = new GroupMessage(data, false, fuin, tuin, time,gcode, send_uin);
			msg.setMsgid(msgId);
			handler.post(new GroupMessageRunnable(this, msg, fuin));
		}

		public void interrupt() {
			super.interrupt();
			running = false;
			// Aborting the stored request releases a blocked long poll at once instead of waiting
			// for it to finish.
			if(null != pollRequest){
				pollRequest.abortRequests();
			}
			Logger.i(LOGTAG, "~~ server interrupt called");
		}

		private void initBuddyData() {
			// Buddies, groups and recent contacts are loaded once per thread instance, on the
			// first pass through the loop.
			if (!initialized){
				friendManager.loadBuddies();
				friendManager.loadGroups();
				friendManager.loadRecentContacts();
				initialized = true;
			}
		}

		public void run() {
			Logger.i(LOGTAG, "~~ server PollMsg start");
			
			while(running && !this.isInterrupted()){
				// Leaving the loop here ends the thread; only startPolling creates a new one.
				if(loginInfo.getLoginState()!=LoginState.LOGIN){
					// Waits in 1-second steps until user, signature, buddy and group info have all
					// finished loading.
					break;
				}else if (!loginInfo.isUserInfoSigOver() || !loginInfo.isUserInfoOver() || !buddyGroup.isBuddyinfoOver() || !groupList.isGroupInfoOver() ){
					// wait until the user, buddy and group info is loaded
					try {
						Logger.d(LOGTAG, "~~PollMsg sleep");
						Thread.sleep(1000);
						continue;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				initBuddyData();
				Logger.i(LOGTAG, "~~PollMsg");
				
				
				// A fresh client is built for each poll and kept in the field so that interrupt
				// can abort it.
				pollRequest = new HttpClient(15000, 70000);
				pollRequest.addParam("uin", loginInfo.getPtuin());
				pollRequest.addParam("skey", loginInfo.getSkey());
				pollRequest.addParam("ptwebqq", loginInfo.getWebqqkey());
				pollRequest.addParam("clientid", loginInfo.getClientId());
				pollRequest.addParam("psessionid",loginInfo.getPsessionid());
				pollRequest.addParam("t", Long.toString(System
						.currentTimeMillis()));
				pollRequest.addHeader("Referer","http://web.example/proxy.html?v=20101025002");
				String url = "http://poll.example/channel/poll2";
				
				try {
					JSONObject pollResult = new JSONObject();
					// A failed post is turned into retcode -1, which reaches the default case: one
					// second's sleep, then another poll.
					if (!PTLoginLib.httpPost(pollRequest, url)) {
						pollResult.put("retcode", -1);
					} else {
						String pollRpl = pollRequest.getText();
						Logger.d(LOGTAG, "poll: " + pollRpl);
						pollResult = new JSONObject(pollRpl);
					}
					
					// continue polls again, return ends the thread, and break leaves the switch to
					// run autoLogin and then reach the final return.
					int retcode = pollResult.getInt("retcode");
					switch (retcode) {
					case 0: {
						// Each item is dispatched on poll_type; file messages are skipped and
						// unknown types are only logged.
						JSONArray msgArr = pollResult.getJSONArray("result");
						for (int i = 0; i < msgArr.length(); i++) {
							JSONObject m = msgArr.getJSONObject(i);
							String pollType = m.getString("poll_type");
							if ("message".equalsIgnoreCase(pollType)) {
								processP2PMessage(m.getJSONObject("value"));
							} else if ("kick_message".equalsIgnoreCase(pollType)) {
								processKickMessage(m.getJSONObject("value"));
							} else if ("group_message".equalsIgnoreCase(pollType)) {
								processGroupMessage(m.getJSONObject("value"));
							} else if ("file_message".equalsIgnoreCase(pollType)) {
								// file messages are ignored
							} else {
								Logger.e(LOGTAG, "~~" + pollType);
							}
						}
						continue;
					}
					// The server ended the long poll with no data, so the loop polls again at
					// once.
					case 102:
						Logger.i(LOGTAG, "~~ time out" + retcode);
						continue;
					case 100006:
						break;
					case 120:
					case 121: {
						// Sleeps for the server-given "t" value in milliseconds, so "3000" waits 3
						// seconds, then falls through to autoLogin.
						sleep(Long.parseLong(pollResult.getString("t")));
						break;
					}
					case 109:
						// Ends polling without a re-login.
						Logger.i(LOGTAG, "~~ logout" + retcode);
						return;
					case 116:{
						// The replacement "p" value is stored as the webqq key before the re-login
						// so that autoLogin uses it.
						String newP = pollResult.getString("p");
						loginInfo.setWebqqkey(newP);
						Logger.e(LOGTAG, "~~ auto login" + retcode);
						loginController.autoLogin(QPhoneService.this);
						return;
					}
					case 110:
					case 100: {
						Logger.e(LOGTAG, "~~ not login" + retcode);
						// LOSTCONNECTTION is broadcast only if the state is still LOGIN, so a quit
						// already in progress does not raise it.
						if(loginInfo.getLoginState().equals(LoginState.LOGIN)){
								handleBroadcast(IParanoidBroadcast.BroadcastType.LOSTCONNECTTION);
						}
						return;
					}
					default: {
						Logger.e(LOGTAG, "~~unknow error " + retcode);
						sleep(1000);
						continue;
					}
					}
					Logger.e(LOGTAG, "~~ auto login" + retcode);
					loginController.autoLogin(QPhoneService.this);
				} catch (Exception e) {
					try {
						sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					Logger.e(LOGTAG, "exception ", e);
					continue;
				}
				// Reached only after a break out of the switch, once autoLogin has been called.
				return;
			}
			Logger.i(LOGTAG, "~~ server PollMsg die");
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

}
