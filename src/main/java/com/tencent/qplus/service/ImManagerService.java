/*
 * Runs one logged-in instant-messaging session as an Android service and keeps that user's buddy,
 * group, discuss, recent-contact and stranger data in static fields that the whole process shares.
 * onStartCommand opens a per-user MessageDao, wires a MessageSessionManager to this service as its
 * listener, sets the login status, goes foreground and starts the preparation tasks.
 * Session-manager callbacks are relayed to remote IImSessionListener clients through
 * RemoteCallbackList, and turned into recent contacts and a single new-message notification.
 * Buddy, group, discuss and contact updates are posted as mHandler messages, so BroadcastHandler
 * delivers all of them in one order. resetSession returns every static cache to empty for the next
 * login, and subclasses supply the notifications, the login screen, status broadcasts and
 * reconnection.
 */
package com.tencent.qplus.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.qplus.util.ActionListener;
import com.tencent.qplus.conn.GroupMaskApi;
import com.tencent.qplus.conn.ImCallbackRelay;
import com.tencent.qplus.conn.ImStatusConstants;
import com.tencent.qplus.conn.IMLib;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.FileMessage;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.IImListener;
import com.tencent.qplus.data.IImManager;
import com.tencent.qplus.data.IImSessionListener;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.qplus.data.Pair;
import com.tencent.qplus.data.SystemMessage;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.log.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 即时通讯服务。
 */
public abstract class ImManagerService extends Service implements
		MessageSessionManager.ChatSessionListener, MessageSessionManager.SystemMessageListener {

	public static final String HEAD_KEY = "head";

	public static ActionListener sAccountHelper;

	/** Log标签。 */
	private static final String LOGTAG = "ImManagerService";

	/** 设置前缀。 */
	public static final String SETTING_PREFIX = "Setting.";

	public static final String PREFERENCE_PREFIX = "groupMaskCode.";

	/**
	 * Intent extras read by onStartCommand: a true RELOGIN_EXTRA takes the relogin path, and
	 * LOGIN_STATUS_EXTRA defaults to 100 when absent.
	 */
	public static final String RELOGIN_EXTRA = "relogin";
	public static final String LOGIN_STATUS_EXTRA = "loginStatus";

	/** 服务是否已经传递了登录事件。 */
	private boolean started = false;

	/**
	 * 通知id。
	 */
	public static final int NOTIFY_ID_STATUS = 500;
	/**
	 * Cancelled, together with NOTIFY_ID_LOST_CONNECTION, by clearStatusNotifications; the
	 * kick-off text itself is posted under NOTIFY_ID_STATUS.
	 */
	public static final int NOTIFY_ID_KICK_OFF = 501;
	public static final int NOTIFY_ID_SESSION = 502;
	public static final int NOTIFY_ID_LOST_CONNECTION = 503;

	/**
	 * 配置
	 */
	public static AppInfo sConfigProvider;

	/**
	 * Set in onCreate, then cleared and nulled in both onDestroy and quit, so any reader must
	 * check for null.
	 */
	public static WeakReference<ImManagerService> sServiceRef;

	/** Application上下文。 */
	public static Context sAppContext;

	/**
	 * Maps a buddy uin to the online status it had before scheduleOnlineStatusRevert forced it to
	 * 100. Every access synchronizes on the map, and an entry exists only while a restore is
	 * pending.
	 */
	public static HashMap<String, Integer> sSavedStatusMap = new HashMap<String, Integer>();

	/** 版本号。 */
	public static final String VERSION = System.getProperty("com.tencent.qplus.version", "0");

	/** 本地保存的自身的基本信息。 */
	public static UserInfo sSelfInfo = new UserInfo();

	/** 本地保存的自身的基本扩展信息。 */
	public static BaseQQInfoExt sBaseQQInfo = new BaseQQInfoExt();

	/** 本地保存的好友列表。 */
	public static BuddyListExt sBuddyList = new BuddyListExt();

	/** 本地保存的群列表。 */
	public static GroupListExt sGroupList = new GroupListExt();

	/** 本地保存的讨论组列表。 */
	public static DiscussListExt sDiscussList = new DiscussListExt();

	/**
	 * Becomes true only after loadDiscussList gets a non-null list from the server, and
	 * resetSession sets it back to false.
	 */
	public static boolean sDiscussLoaded = false;

	/** 本地保存的最近联系人的摘要信息。 */
	public static RecentContactExt sRecentContacts = new RecentContactExt();

	/** 本地保存的所有的陌生人列表。 */
	public static ArrayList<StrangerInfoExt> sStrangers = new ArrayList<StrangerInfoExt>();

	static long[] sPendingSeqs = null;

	/** Qplus应用的id列表。 */
	public static long[] qplusAppIds;

	/**
	 * 第一个通知Id。
	 */
	public static int sNotificationIdBase = 10000;

	/** 当前的通知id的游标。 */
	private int notificationIdCursor = sNotificationIdBase;
	/** 最大的通知id。 */
	public int notificationIdLimit = notificationIdCursor;

	/** 应用程序通知。 */
	public NotificationManager notificationManager;

	/** 通讯结构管理器。 */
	public MessageSessionManager connection;

	/** 本地消息数据库。 */
	public MessageDao database;

	/** 当前的聊天界面是否最上层。 */
	protected boolean frontRunning = false;

	/**
	 * Last status stored by setImStatus, which never stores 50; logout sends the server logout
	 * only while this is zero or more.
	 */
	protected int imStatus = 0;
	/** 当前的聊天状态。 */
	public int loginStatus = 0;

	/**
	 * Reason kept for a connection drop that could not be handled at once, because the chat UI was
	 * in the background.
	 */
	public enum ConnectionEvent {
		None, KickOff, LostConnection;
	}

	/**
	 * KickOff here makes the next setFrontRunning(true) open the login screen. Statuses of 100 or
	 * more and resetSession put it back to None.
	 */
	public ConnectionEvent pendingReason = ConnectionEvent.None;

	/** 聊天会话事件广播列表。 */
	final RemoteCallbackList<IImListener> callbacks = new RemoteCallbackList<IImListener>();

	/** 会话更新事件监听器列表。 */
	final RemoteCallbackList<IImSessionListener> sessionListenerList = new RemoteCallbackList<IImSessionListener>();

	/**
	 * initial service state
	 */
	int loginState = 0x0;

	/** 最近一次广播的好友列表状态。 */
	int friendListStat = 0;

	/**
	 * 监听网络变化。
	 */
	private BroadcastReceiver receiver = new ConnectivityReceiver(this);

	/**
	 * Must run before the service is used: it fills the static context, config and account helper,
	 * and points IMLib.facade at the ImCallbackRelay singleton.
	 */
	public static void initializeDependencies(Context context, AppInfo configProvider,
			ActionListener accountHelper) {
		sAppContext = context;
		ImStatusConstants.appContext = context;
		sConfigProvider = configProvider;
		sAccountHelper = accountHelper;
		IMLib.facade = ImCallbackRelay.getInstance();
	}

	@Override
	public void onCreate() {
		// Registering the connectivity receiver here pairs with the unregisterReceiver call in
		// quit.
		sServiceRef = new WeakReference<ImManagerService>(this);
		// 取得NotificationManager
		notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		// 监听网络变化的广播事件
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
		// 清除所有的通知。
		clearAllNotifications();
		// Drops any foreground state and notification left over before a login sets them again in
		// onStartCommand.
		stopForeground(true);
	}

	/**
	 * The what codes below are for messages posted to mHandler and dispatched by BroadcastHandler.
	 */
	private static final int MSG_SET_STATUS = 0;

	private static final int MSG_BUDDY_LIST = 100;

	private static final int MSG_BUDDY_LIST_CHANGED = 200;

	private static final int MSG_BUDDY_UPDATE = 300;

	private static final int MSG_GROUP_UPDATE = 400;

	private static final int MSG_CONTACTS_UPDATE = 500;

	private static final int MSG_RESERVED = 600;

	private static final int MSG_DISCUSS_UPDATE = 700;

	private static final int MSG_PAIRS_UPDATE = 800;
	// 通知当个好友变化的消息

	private static final int MSG_BUDDY_INFO_UPDATE = 900;

	/**
	 * Posted with a HEARTBEAT_INTERVAL_MS delay after login and relogin; setImStatus removes it
	 * whenever it gets a status below 100.
	 */
	private static final int STATUS_TIMEOUT_MSG = 10800;

	/**
	 * 30 * 60 * 1000 = 1,800,000 ms.
	 */
	private static final long HEARTBEAT_INTERVAL_MS = 30 * 60 * 1000; // 30 minutes

	/**
	 * 延时60s后恢复好友原来在线状态的消息。
	 */
	private static final int MSG_ONLINE_STATUS_RESTORE = 10900;

	/**
	 * Shows a known buddy as online (100) for one minute, then reverts it. Only a stored status of
	 * 30 or 0 is saved. A second call while a revert is pending removes the queued restore and
	 * keeps the first saved value, so the minute starts again. Buddies at any other status and
	 * unknown uins are left alone. Example: buddy at 0 → map gets 0, status 100 is broadcast, and
	 * a restore message with arg1 = 0 fires after 60000 ms.
	 */
	public void scheduleOnlineStatusRevert(String uin) {
		BuddyInfo bi = sBuddyList.findBuddyInfo(uin);
		if (bi != null) {
			synchronized (sSavedStatusMap) {
				if (sSavedStatusMap.containsKey(uin)) {
					mHandler.removeMessages(MSG_ONLINE_STATUS_RESTORE, uin);
				} else if (bi.getOnlineStatus() == 30
						|| bi.getOnlineStatus() == 0) {
					sSavedStatusMap.put(uin, bi.getOnlineStatus());
				} else {
					return;
				}
				// Read before updateBuddies, because dispatchBuddies sees status 100 and calls
				// cancelStatusRestore, which removes this entry.
				Integer saved = sSavedStatusMap.get(uin);
				bi.setOnlineStatus(100);
				// updateBuddies cancels the restore of a buddy at 100, so the restore is set after it
				updateBuddies(bi);
				sSavedStatusMap.put(uin, saved);
				Message msg = new Message();
				msg.obj = uin;
				msg.what = MSG_ONLINE_STATUS_RESTORE;
				msg.arg1 = saved;
				// 1 * 60 * 1000 = 60000 ms. obj carries the uin so that
				// removeMessages(MSG_ONLINE_STATUS_RESTORE, uin) can drop just this buddy's
				// restore.
				mHandler.sendMessageDelayed(msg, 1 * 60 * 1000);
			}
		}
	}

	/**
	 * Drops both the queued restore and the saved status, and does nothing when no entry exists;
	 * dispatchBuddies calls it for each buddy reported at 100 or higher.
	 */
	public void cancelStatusRestore(String uin) {
		synchronized (sSavedStatusMap) {
			if (sSavedStatusMap.containsKey(uin)) {
				mHandler.removeMessages(MSG_ONLINE_STATUS_RESTORE, uin);
				sSavedStatusMap.remove(uin);
			}
		}
	}

	/**
	 * Writes the saved status back and rebroadcasts the buddy. The saved value is 30 or 0, below
	 * 100, so dispatchBuddies does not remove the entry, and the explicit remove is needed. The
	 * entry is dropped even if the buddy is no longer in the list.
	 */
	final void restoreOnlineStatus(String uin) {
		synchronized (sSavedStatusMap) {
			if (sSavedStatusMap.containsKey(uin)) {
				BuddyInfo bc = sBuddyList.findBuddyInfo(uin);
				if (bc != null) {
					bc.setOnlineStatus(sSavedStatusMap.get(uin));
					updateBuddies(bc);
				}
				sSavedStatusMap.remove(uin);
			}
		}
	}

	public final Handler mHandler = new BroadcastHandler(this);

	protected void postStatusChange(int status) {
		mHandler.sendMessage(Message.obtain(mHandler, MSG_SET_STATUS, status, 0));
	}

	/**
	 * Sends the server logout only when imStatus is non-negative. The service itself is always
	 * stopped through a ServiceStopTask on TaskRunner, which carries the manual flag.
	 */
	protected void logout(boolean manual) {
		if (imStatus >= 0) {
			LoginFacade.logout(sSelfInfo.getUin());
		}
		TaskRunner.post(new ServiceStopTask(this, manual));
	}

	/**
	 * Reconnects with the status chosen at the last login or relogin.
	 */
	public void relogin() {
		reconnect(loginStatus);
	}

	protected abstract void reconnect(int status);

	/**
	 * Clears the static reference and closes the database, then quit handles notifications, the
	 * receiver and the delayed exit.
	 */
	@Override
	public void onDestroy() {
		if (sServiceRef != null) {
			sServiceRef.clear();
		}
		sServiceRef = null;
		if (database != null) {
			database.close();
		}
		super.onDestroy();
		quit();
	}

	/**
	 * Quit the service.
	 */
	public void quit() {
		Logger.info(LOGTAG, "~~ server quit called");

		stopForeground(true);

		clearAllNotifications();
		if (sServiceRef != null) {
			sServiceRef.clear();
		}
		sServiceRef = null;

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so a second quit is tolerated by ignoring it.
		try {
			unregisterReceiver(receiver);
		} catch (Exception ignore) {
		}

		new ExitTask(this, this).executeDelayed(5L);
	}

	protected void setChatFrameFront(boolean z) {
	}

	protected void onServiceIdle() {
	}

	public boolean isUiForeground() {
		return frontRunning;
	}

	/**
	 * Acts only on a real change. When the UI comes to the front, a pending kick-off opens the
	 * login screen once, and status notifications are cleared.
	 */
	public void setFrontRunning(boolean foreground) {
		if (this.frontRunning != foreground) {
			this.frontRunning = foreground;
			Logger.debug("ImManagerService", "im is forground:" + foreground);
			if (foreground) {
				if (pendingReason == ConnectionEvent.KickOff) {
					startActivity(createLoginIntent());
					pendingReason = ConnectionEvent.None;
				}
				clearStatusNotifications();
			}
		}
	}

	protected abstract android.content.Intent createLoginIntent();

	/**
	 * 状态改变之后广播新的状态。
	 */
	protected void onStatusChanged(int status) {
		broadcastImStatus(status);
	}

	protected abstract void broadcastImStatus(int status);

	/**
	 * Looks up the cache by token. On a miss it fetches from GroupMaskApi outside the lock, then
	 * adds the result under the lock only if no other thread stored one first, so the list gets no
	 * duplicate. The object returned is the fetched one even when another copy was stored, and it
	 * is null if the fetch fails.
	 */
	public static DiscussInfoExt getOrFetchDiscuss(long kernelUin, String token) {
		DiscussInfoExt dc = (DiscussInfoExt) sDiscussList.getDiscussInfo(token);
		boolean isLoaded = (dc != null);

		if (!isLoaded) {
			dc = GroupMaskApi.getSingleDiscussInfo(kernelUin, token);
			if (dc != null) {
				synchronized (sDiscussList) {
					if (sDiscussList.getDiscussInfo(token) == null) {
						sDiscussList.addDiscussInfo(dc);
					}
				}
			}
		}
		return dc;
	}

	public static DiscussInfoExt fetchDiscussFromServer(long kernelUin, String token) {
		DiscussInfoExt di = GroupMaskApi.getSingleDiscussInfo(kernelUin, token);
		return di;
	}

	/**
	 * Fills the shared sDiscussList at most once per session: it needs a uin longer than 4
	 * characters, parsed as a long. The flag is set once the server list arrives, even if some
	 * single fetches return null.
	 */
	public static DiscussListExt loadDiscussList(UserInfo si) {
		if (!sDiscussLoaded && si != null) {
			String tokenUin = si.getUin();

			if (tokenUin != null && tokenUin.length() > 4) {
				// not empty
				long kernelUin = Long.parseLong(tokenUin);
				DiscussInfo[] dlist2 = GroupMaskApi.getDiscussGroupList(kernelUin);
				if (dlist2 != null) {
					for (DiscussInfo discussInfo : dlist2) {
						getOrFetchDiscuss(kernelUin, discussInfo.getDiscussUin());
					}
					sDiscussLoaded = true;
				}
			}
		}
		return sDiscussList;
	}

	/**
	 * Same server calls as loadDiscussList, but it builds a fresh list on every call and ignores
	 * both the cache and sDiscussLoaded.
	 */
	public static DiscussListExt buildDiscussList(UserInfo si) {
		DiscussListExt dl = new DiscussListExt();
		if (si != null) {
			String tokenUin = si.getUin();

			if (tokenUin != null && tokenUin.length() > 4) {
				// not empty
				long kernelUin = Long.parseLong(tokenUin);
				DiscussInfo[] dlist2 = GroupMaskApi.getDiscussGroupList(kernelUin);
				if (dlist2 != null) {
					for (DiscussInfo discussInfo : dlist2) {
						DiscussInfoExt di = GroupMaskApi.getSingleDiscussInfo(kernelUin,
								discussInfo.getDiscussUin());
						if (di != null) {
							dl.addDiscussInfo(di);
						}
					}
				}
			}
		}
		return dl;
	}

	/**
	 * UI thread only. Status 50 is broadcast but never stored in imStatus, which is why
	 * onStartCommand sends 50 and then the real status. A status of 100 or more clears
	 * pendingReason; anything lower cancels the pending status timeout. The notification text
	 * comes from imStatus, so after a 50 it still shows the previous status.
	 */
	public void setImStatus(int status, boolean notification) {
		if (!TaskRunner.isUiThread()) {
			throw new IllegalStateException("must call in ui thread");
		}
		if (status != 50) {
			imStatus = status;
		}
		if (status >= 100) {
			pendingReason = ConnectionEvent.None;
		} else {
			mHandler.removeMessages(STATUS_TIMEOUT_MSG);
		}
		if (notification) {
			notificationManager.notify(NOTIFY_ID_STATUS, buildStatusNotification());
		}
		onStatusChanged(status);
	}

	protected void login(String uin, String qrcodeCookie, int loginStatus) {
	}

	/**
	 * Callback handed to MessageDao. It reads connection, which onStartCommand assigns only after
	 * the dao is built. loadBuddies reloads chat messages and posts MSG_BUDDY_LIST; loadMessages
	 * reloads system messages and posts MSG_BUDDY_LIST_CHANGED.
	 */
	public class MessageSaveListener {

		/**
		 * 同步完成回调。
		 */
		public void onMessagesSaved(boolean loadBuddies, boolean loadMessages) {
			if (loadBuddies) {
				connection.loadChatMessages();
				notifyBuddyListChanged();
			}

			if (loadMessages) {
				connection.loadSystemMessages();
				notifyGroupListChanged();
			}
		}

		/**
		 * 历史记录被清除的回调。
		 */
		public void onHistoryClearedCallback() {
			notifyChatHistoryCleared();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.verbose(LOGTAG, "onStartCommand");
		// The relogin path keeps the existing database and connection and only changes the status;
		// every other start builds a new session.
		if (intent.getBooleanExtra(RELOGIN_EXTRA, false) == true) {
			int status = intent.getIntExtra(LOGIN_STATUS_EXTRA, 100);
			reloginWithStatus(status);
		} else {
			loginStatus = intent.getIntExtra(LOGIN_STATUS_EXTRA, 100);
			// 初始化消息数据库
			try {
				// The database is keyed by sSelfInfo's uin, so the self info must be filled before
				// the service is started.
				database = new MessageDao(this, sSelfInfo.getUin(), new MessageSaveListener());
			} catch (IOException e) {
				// 如果数据库创建失败，提示用户并停止服务
				Toast.makeText(this, "数据库文件损坏，请尝试清除数据或者重新安装。", Toast.LENGTH_LONG).show();
				stopSelf();
				// started stays false on this path, so a later KickOff goes to
				// ConnectAttemptRunnable instead of the kick-off handling.
				return START_NOT_STICKY;
			}
			// 初始化消息管理器
			connection = new MessageSessionManager(sSelfInfo.getUin(), database);
			connection.setChatSessionListener(this);
			connection.setSystemMessageListener(this);
			setImStatus(50, false);
			setImStatus(loginStatus, false);
			// 运行于前台
			startForeground(NOTIFY_ID_STATUS, buildForegroundNotification("已登录"));

			SigCacheLoadTask sigCacheTask = new SigCacheLoadTask(this, this);
			// The self level passed to PrepareTask is the global mask of the current group list.
			int selfLevel = sGroupList.groupMaskData.globalMask;
			PrepareTask task = new PrepareTask(this, this, sSelfInfo, selfLevel, sBuddyList,
					sRecentContacts, sGroupList, sigCacheTask);
			task.execute();

			mHandler.sendEmptyMessageDelayed(STATUS_TIMEOUT_MSG, HEARTBEAT_INTERVAL_MS);
		}
		// handleConnectionEvent needs this flag to tell a kick-off from an active session apart
		// from one that arrives before any start.
		started = true;

		return START_NOT_STICKY;
	}

	@Override
	public void onRebind(Intent intent) {
		Logger.verbose(LOGTAG, "onRebind");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.verbose(LOGTAG, "onUnbind");
		// Returning true makes the system call onRebind, not onBind, when clients bind again.
		return true;
	}

	private final IImManager.Stub binder = new ImManagerBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * The service is stopped first, then every static cache is replaced with a new empty object,
	 * so the next login starts from nothing. Holders of the old objects keep the previous data.
	 */
	protected void resetSession() {
		stopForeground(true);

		// 关闭数据库
		if (database != null) {
			database.close();
		}

		// 关闭所有通知
		clearAllNotifications();

		// 修改状态
		setImStatus(0, false);

		stopSelf();

		loginState = 0x0;

		sPendingSeqs = null;
		sSelfInfo = new UserInfo();
		sBaseQQInfo = new BaseQQInfoExt();
		sBuddyList = new BuddyListExt();

		sGroupList = new GroupListExt();
		sDiscussList = new DiscussListExt();
		sDiscussLoaded = false;
		sRecentContacts = new RecentContactExt();
		sStrangers = new ArrayList<StrangerInfoExt>();

		database = null;
		connection = null;
		pendingReason = ConnectionEvent.None;

		started = false;
	}

	protected void onLogoutFinished(boolean manual) {
		resetSession();
	}

	/**
	 * Work off the UI thread is reposted through ReconnectRunnable. A kick-off during a started
	 * session either notifies in the background, keeping KickOff pending, or logs out of both
	 * facades and opens login at once. A kick-off before start posts ConnectAttemptRunnable. A
	 * lost connection stores its reason, goes to status 30 with a notification and a toast, and
	 * calls onConnectionLost. Any other event does nothing.
	 */
	public void handleConnectionEvent(final ConnectionEvent why) {
		if (TaskRunner.isUiThread()) {
			if (why == ConnectionEvent.KickOff) {
				if (started) {
					started = false;
					clearStatusNotifications();
					if (!isUiForeground()) {
						setImStatus(30, false);
						notificationManager.notify(NOTIFY_ID_STATUS,
								makeNotification("您的帐号在另一地点登录,您被迫下线", "您的帐号在另一地点登录,您被迫下线"));
						pendingReason = why;
					} else {
						LoginFacade.logout(sSelfInfo.getUin());
						LoginFacade.qplusLogout(sSelfInfo.getUin());
						setImStatus(30, true);
						startActivity(createLoginIntent());
						pendingReason = ConnectionEvent.None;
					}
					// Rebroadcasts every buddy so that listeners redraw the list after the status
					// change.
					dispatchBuddies(sBuddyList.collectBuddies());
				} else {
					mHandler.post(new ConnectAttemptRunnable(this, why));
				}
			} else if (why == ConnectionEvent.LostConnection) {
				pendingReason = why;
				setImStatus(30, true);
				Toast.makeText(this, "网络状况不稳定,你已经掉线了.", Toast.LENGTH_SHORT).show();
				onConnectionLost();
				dispatchBuddies(sBuddyList.collectBuddies());
			}
		} else {
			mHandler.post(new ReconnectRunnable(this, why));
		}
	}

	protected abstract void onConnectionLost();

	protected abstract boolean checkImPermission(String reason);

	protected abstract boolean checkExtImPermission(String reason);

	/**
	 * 好友列表准备好之后开始接收消息。
	 */
	void onListPrepared() {
		// Called once the lists are ready: it reports login finished, then starts message
		// receiving, so connection must already exist.
		LoginFacade.notifyLoginFinish(sSelfInfo.getUin());
		connection.startReceiving();
	}

	public int getImStatus() {
		return imStatus;
	}

	/**
	 * 重新设置状态。
	 */
	public void reloginWithStatus(int status) {
		loginStatus = status;
		setLoginStatus(loginStatus);
		String tokenUin = sSelfInfo.getUin();

		new BuddyStatusLoadTask(this, null, tokenUin).execute();

		mHandler.sendEmptyMessageDelayed(STATUS_TIMEOUT_MSG, HEARTBEAT_INTERVAL_MS);
	}

	public void setLoginStatus(int status) {
		setImStatus(status, true);
	}

	/**
	 * Cancels the ids in [cursor, limit), then moves cursor up to limit. Example: cursor 10000 and
	 * limit 10003 cancel 10000, 10001 and 10002. Both start at sNotificationIdBase, so the range
	 * stays empty until notificationIdLimit is raised.
	 */
	private void clearStatusNotifications() {
		notificationManager.cancel(NOTIFY_ID_KICK_OFF);
		notificationManager.cancel(NOTIFY_ID_LOST_CONNECTION);
		for (int i = notificationIdCursor; i < notificationIdLimit; i++) {
			notificationManager.cancel(i);
		}
		notificationIdCursor = notificationIdLimit;
	}

	private void clearAllNotifications() {
		notificationManager.cancelAll();
		notificationIdCursor = notificationIdLimit;
	}

	private Notification buildStatusNotification() {
		String statusText = getStatusText();
		return makeNotification(statusText, statusText);
	}

	/**
	 * Labels 100, 101 and 102 in turn, gives the offline label to anything below 100, and returns
	 * an empty string above 102.
	 */
	private String getStatusText() {
		String statusText = "";

		if (imStatus == 100) {
			statusText = "在线";
		} else if (imStatus == 101) {
			statusText = "离开";
		} else if (imStatus == 102) {
			statusText = "隐身";
		} else if (imStatus < 100) {
			statusText = "离线";
		}

		return statusText;
	}

	protected abstract Notification makeNotification(String title, String content);

	private Notification buildForegroundNotification(String title) {
		String statusText = getStatusText();
		return makeNotification(title, statusText);
	}

	/**
	 * Linear search under the list lock. On a miss, a new object is filled through BaseInfoFacade
	 * and cached only if that succeeds; after an exception, the uncached object is still returned.
	 * uin must not be null.
	 */
	public StrangerInfoExt getOrCreateStranger(String uin) {
		synchronized (ImManagerService.sStrangers) {
			StrangerInfoExt si = null;
			for (StrangerInfoExt strangerInfoExt : sStrangers) {
				if (uin.equals(strangerInfoExt.getUin())) {
					si = strangerInfoExt;
					break;
				}
			}

			if (si == null) {
				si = new StrangerInfoExt();

				try {
					BaseInfoFacade.updateStrangerInfo(uin, si, sSelfInfo);
					sStrangers.add(si);
				} catch (Exception e) {
					Logger.error(LOGTAG, e);
				}
			}
			return si;
		}
	}

	protected abstract void onMessageReceived(com.tencent.qplus.data.Message msg, boolean isSuperUser);

	protected abstract void notifyNewMessage(com.tencent.qplus.data.Message msg);


	/**
	 * 收到会话更新事件的回调函数。
	 * 
	 * @param sessions
	 *            更新的会话列表。
	 */
	@Override
	public String[] onChatSessionAdded(List<MessageSession> sessions) {
		// 遍历所有的监听器
		int k = sessionListenerList.beginBroadcast();
		// One uin is collected per entry of every listener's reply. Listeners that throw
		// RemoteException add nothing.
		String[] superUins;
		if (k > 0) {
			ArrayList<String> result = new ArrayList<String>();
			for (int i = 0; i < k; i++) {
				try {
					String[] suin = sessionListenerList.getBroadcastItem(i).onChatSessionAdded(
							sessions);
					for (String su : suin) {
						result.add(su);
					}
				} catch (RemoteException ignore) {
				}
			}
			sessionListenerList.finishBroadcast();
			superUins = result.toArray(new String[0]);
		} else {
			superUins = new String[0];
		}

		com.tencent.qplus.data.Message firstMessage = null;

		// Only the first qualifying session produces a notification. A session with no earlier
		// unread and new unread notifies unless it is a group listed in superUins. A session that
		// already had unread notifies only if it is not a group. messages.get(0) requires a
		// non-empty session.
		for (MessageSession session : sessions) {
			String uin = session.uin;
			final int currentUnReadSessionCount = connection.getSessionUnReadCount(uin);
			if (currentUnReadSessionCount == 0 && session.unRead > 0) {
				com.tencent.qplus.data.Message msg = session.messages.get(0);
				if (!(msg instanceof GroupMessage)) {
					firstMessage = findFirstIncomingMessage(session);
					break;
				} else {
					if (containsUin(uin, superUins)) {
						continue;
					}
					firstMessage = findFirstIncomingMessage(session);
					break;
				}
			} else if (currentUnReadSessionCount > 0 && session.unRead > 0
					&& !(session.messages.get(0) instanceof GroupMessage)) {
				firstMessage = findFirstIncomingMessage(session);
				break;
			}
		}

		if (firstMessage != null) {
			notifyNewMessage(firstMessage);
		}

		// Runs for every batch, whether or not a notification was sent.
		updateRecentContacts(sessions);

		return superUins;
	}

	/**
	 * Returns false for a null or empty list or an empty uin.
	 */
	private boolean containsUin(String uin, String[] uins) {
		boolean contains = false;
		if (uins != null && uins.length != 0 && !TextUtils.isEmpty(uin)) {
			for (String su : uins) {
				if (TextUtils.equals(uin, su)) {
					contains = true;
					break;
				}
			}
		}
		return contains;
	}

	/**
	 * Returns the first message not sent by self, or null when every message is outgoing.
	 */
	private com.tencent.qplus.data.Message findFirstIncomingMessage(MessageSession session) {
		com.tencent.qplus.data.Message firstMessage = null;
		for (com.tencent.qplus.data.Message e : session.messages) {
			if (!e.isSender) {
				firstMessage = e;
				break;
			}
		}
		return firstMessage;
	}

	/**
	 * The last message of each non-empty session becomes a Contact of type 0 (chat), 1 (group) or
	 * 2 (discuss) and goes to the front of sRecentContacts. A ChatMessage with show type 3 ends
	 * the loop, so later sessions in the list are skipped. Nothing is posted when no contact was
	 * built.
	 */
	private void updateRecentContacts(List<MessageSession> sessions) {
		ArrayList<Contact> contacts = new ArrayList<Contact>();

		synchronized (sRecentContacts) {
			for (int i = 0; i < sessions.size(); i++) {
				MessageSession ms = sessions.get(i);
				if (!ms.messages.isEmpty()) {
					// 获取最后一条信息
					com.tencent.qplus.data.Message u = ms.messages.getLast();

					if (u instanceof ChatMessage) {
						if (((ChatMessage) u).getShowType() == 3) {
							break;
						}
					}

					int type = 0;
					if (u instanceof GroupMessage) {
						type = 1;
					} else if (u instanceof DiscussMessage) {
						type = 2;
					}

					Contact ri = new Contact(type, ms.uin, extractMessageText(u),
							u.getMessageTimeMillseconds());
					sRecentContacts.putAtFront(ri);
					contacts.add(ri);
				}
			}
		}

		if (contacts.size() > 0) {
			sendContactsUpdated(contacts);
		}
	}

	@Override
	public void onChatSessionCleared(String uin) {
		int k = sessionListenerList.beginBroadcast();
		for (int i = 0; i < k; i++) {
			try {
				sessionListenerList.getBroadcastItem(i).onChatSessionCleared(uin);
			} catch (RemoteException ignore) {
			}
		}
		sessionListenerList.finishBroadcast();
	}

	@Override
	public void onChatSessionReaded(String... uins) {
		int k = sessionListenerList.beginBroadcast();
		for (int i = 0; i < k; i++) {
			try {
				sessionListenerList.getBroadcastItem(i).onChatSessionReaded(uins);
			} catch (RemoteException ignore) {
			}
		}
		sessionListenerList.finishBroadcast();
	}

	@Override
	public void onChatSessionRemoved(String uin) {
		int k = sessionListenerList.beginBroadcast();
		for (int i = 0; i < k; i++) {
			try {
				sessionListenerList.getBroadcastItem(i).onChatSessionRemoved(uin);
			} catch (RemoteException ignore) {
			}
		}
		sessionListenerList.finishBroadcast();
	}

	/**
	 * Checks run in order and the first matching type decides. Video needs type 129, file messages
	 * need cmdType 0, 11 or 12, and buddy-add and other system messages always qualify.
	 */
	protected boolean isNotifiableMessage(com.tencent.qplus.data.Message msg) {
		boolean canNotify;
		if (msg instanceof VideoMessage) {
			canNotify = ((VideoMessage) msg).videoType == 129;
		} else if (msg instanceof BuddyAddMessage) {
			canNotify = true;
		} else if (msg instanceof FileMessage) {
			if (((FileMessage) msg).cmdType == 0) {
				canNotify = true;
			} else if (((FileMessage) msg).cmdType == 11) {
				canNotify = true;
			} else if (((FileMessage) msg).cmdType == 12) {
				canNotify = true;
			} else {
				canNotify = false;
			}
		} else if (msg instanceof SystemMessage) {
			canNotify = true;
		} else {
			canNotify = false;
		}
		return canNotify;
	}

	/**
	 * One single-element list, reused for every listener, carries msg. The result is true if any
	 * listener returned true, and it is passed to onMessageReceived.
	 */
	@Override
	public boolean onNewSystemMessage(com.tencent.qplus.data.Message msg) {
		int k = sessionListenerList.beginBroadcast();
		boolean superUser = false;
		ArrayList<com.tencent.qplus.data.Message> messageList = new ArrayList<com.tencent.qplus.data.Message>(1);
		for (int i = 0; i < k; i++) {
			try {
				if (messageList.size() > 0) {
					messageList.set(0, msg);
				} else {
					messageList.add(msg);
				}
				superUser |= sessionListenerList.getBroadcastItem(i).onNewSystemMessage(messageList);
			} catch (RemoteException ignore) {
			}
		}
		sessionListenerList.finishBroadcast();

		onMessageReceived(msg, superUser);

		return superUser;
	}

	/**
	 * Builds a one-line summary: type 0 adds its text, type 1 a face placeholder, types 2 to 5 an
	 * image placeholder, and other types nothing. Example: text "hi" then a type 1 part gives
	 * "hi[表情]".
	 */
	public String extractMessageText(com.tencent.qplus.data.Message u) {
		String result = "";
		for (MessageContent mc : u.contents) {
			if (mc.getType() == 0) {
				MessageContent.MessageContentText mct = (MessageContent.MessageContentText) mc;
				result += mct.getText();
			} else if (mc.getType() == 1) {
				result += ("[表情]");
			} else if (mc.getType() == 2
					|| mc.getType() == 4) {

				result += ("[图片]");
			} else if (mc.getType() == 3
					|| mc.getType() == 5) {
				result += ("[图片]");
			}
		}
		return result;
	}

	/**
	 * 出发联系人更新事件的函数。
	 * 
	 * @param contactList
	 *            更新的列表。
	 */
	protected void sendContactsUpdated(ArrayList<Contact> contactList) {
		// 交由主线程处理
		Message msg = Message.obtain(mHandler, MSG_CONTACTS_UPDATE, 0, 0);
		msg.obj = contactList;
		mHandler.sendMessage(msg);
	}

	/**
	 * 好友信息更新。
	 */
	protected void sendBuddyUpdated(BuddyInfo buddy) {
		// 交由主线程处理
		Message msg = Message.obtain(mHandler, MSG_BUDDY_INFO_UPDATE, 0, 0);
		msg.obj = buddy;
		mHandler.sendMessage(msg);
	}

	public void updateBuddies(BuddyInfo... buddies) {
		dispatchBuddies(buddies);
	}

	/**
	 * Delivered as MSG_PAIRS_UPDATE through mHandler, with the pairs array as obj.
	 */
	void broadcastBuddySigs(Pair<String, String>[] pairs) {
		Message msg = Message.obtain(mHandler, MSG_PAIRS_UPDATE, 0, 0);
		msg.obj = pairs;
		mHandler.sendMessage(msg);
	}

	/**
	 * A buddy reported at 100 or higher cancels any pending revert, so the real status is not
	 * overwritten a minute later. The array is then posted unchanged, and each element must be
	 * non-null.
	 */
	private void dispatchBuddies(BuddyInfo... buddies) {
		if (buddies != null) {
			for (BuddyInfo buddyInfo : buddies) {
				String uin = buddyInfo.getUin();
				if (buddyInfo.getOnlineStatus() >= 100) {
					cancelStatusRestore(uin);
				}
			}
			// 交由主线程处理
			Message msg = Message.obtain(mHandler, MSG_BUDDY_UPDATE, 0, 0);
			msg.obj = buddies;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 群信息更新。
	 */
	public void updateGroup(GroupInfo group) {
		// 交由主线程处理
		Message msg = Message.obtain(mHandler, MSG_GROUP_UPDATE, 0, 0);
		msg.obj = group;
		mHandler.sendMessage(msg);
	}

	/**
	 * 讨论组信息更新。
	 */
	public void updateDiscuss(DiscussInfo discuss) {
		// 交由主线程处理
		Message msg = Message.obtain(mHandler, MSG_DISCUSS_UPDATE, 0, 0);
		msg.obj = discuss;
		mHandler.sendMessage(msg);
	}

	private void notifyBuddyListChanged() {
		mHandler.sendMessage(Message.obtain(mHandler, MSG_BUDDY_LIST, 0, 0));
	}

	private void notifyGroupListChanged() {
		mHandler.sendMessage(Message.obtain(mHandler, MSG_BUDDY_LIST_CHANGED, 0, 0));
	}

	/**
	 * Called from MessageSaveListener when history is cleared; listeners that throw
	 * RemoteException are skipped.
	 */
	private void notifyChatHistoryCleared() {
		int k = sessionListenerList.beginBroadcast();
		for (int i = 0; i < k; i++) {
			try {
				sessionListenerList.getBroadcastItem(i).onChatHistoryCleared();
			} catch (RemoteException ignore) {
			}
		}
		sessionListenerList.finishBroadcast();
	}
}
