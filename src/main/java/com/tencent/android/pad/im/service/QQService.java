/*
 * Runs as a bound Android service that keeps one logged-in session alive. It holds a partial wake
 * lock from creation until quit or destroy. On login it starts a PollThread that long-polls the
 * server in a loop. Each poll response is sorted by msg_id and routed by poll_type to handlers
 * that build Message2, GroupMessage, BuddyStatus or file-transfer messages and pass them to
 * msgDispatcher, or post broadcasts through the main-thread Handler. The retcode decides whether
 * the loop polls again, stops, or hands control to loginFacadeRef.autoLogin with this service as
 * listener; quit tears everything down and stops the service.
 */
package com.tencent.android.pad.im.service;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.tencent.android.pad.R;
import com.tencent.android.pad.account.BuddyAddMessage;
import com.tencent.android.pad.account.BuddyAddRequest.BuddyAddResult;
import com.tencent.android.pad.account.BuddyGroup;
import com.tencent.android.pad.account.BuddyStatus;
import com.tencent.android.pad.account.FileSession;
import com.tencent.android.pad.account.GroupList;
import com.tencent.android.pad.account.GroupMessage;
import com.tencent.android.pad.account.Message2;
import com.tencent.android.pad.account.Message2.MessageType;
import com.tencent.android.pad.account.MessageElement;
import com.tencent.android.pad.account.MessageQueue;
import com.tencent.android.pad.account.QQServiceListener;
import com.tencent.android.pad.account.RecentContact;
import com.tencent.android.pad.account.UnreadInfo;
import com.tencent.android.pad.account.UserInfo;
import com.tencent.android.pad.account.UserInfo.LoginMode;
import com.tencent.android.pad.account.UserStatus.LoginState;
import com.tencent.android.pad.account.UserStatus.OnlineState;
import com.tencent.android.pad.account.adapter.BuddyListAdapter;
import com.tencent.android.pad.account.adapter.ChatAdapter;
import com.tencent.android.pad.account.adapter.FileSessionAdapter;
import com.tencent.android.pad.account.adapter.FriendAdapter;
import com.tencent.android.pad.account.adapter.GroupListAdapter;
import com.tencent.android.pad.account.adapter.RecentContactAdapter;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.dao.MessageDAO;
import com.tencent.android.pad.filetransfer.FileTransferQueue;
import com.tencent.android.pad.im.contacts.ContactsCache;
import com.tencent.android.pad.im.contacts.PreContactsActivity;
import com.tencent.android.pad.im.contacts.UnreadStore;
import com.tencent.android.pad.im.contacts.account.AccountHelper;
import com.tencent.android.pad.im.contacts.data.ContactInfo;
import com.tencent.android.pad.im.utils.ImUtils;
import com.tencent.android.pad.im.widget.MessageWidget;
import com.tencent.android.pad.im.widget.WidgetUserInfo;
import com.tencent.android.pad.model.common.MessageAdapter;
import com.tencent.android.pad.paranoid.IParanoidBroadcast.BroadcastType;
import com.tencent.android.pad.paranoid.IParanoidCallBack;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.android.pad.paranoid.utils.BroadcastFacade;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.qplus.http.HttpClient;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.paranoid.view.NavigationBar;
import com.tencent.android.pad.session.SessionHelper;
import com.tencent.android.pad.ui.AvatarDrawable;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.service.RoboService;

/**
 * Implements QQServiceListener so the login facade can report login, auto-login, failure and quit
 * back to this instance; getContext returns the service itself for that listener.
 */
public class QQService extends RoboService implements QQServiceListener
{
	private static final String LOGTAG = "TEST FROM QQService";
	/**
	 * Handed to every client in onBind; clients in the same process cast it to LocalBinder and
	 * call getService to reach this instance directly.
	 */
	private Binder binder = new LocalBinder();
	public class LocalBinder extends Binder
	{
		public QQService getService()
		{
			return QQService.this;
		}
	}
	@Inject LoginFacade loginFacadeRef;
	@Inject private BaseInfoFacade baseInfoFacade;
	/**
	 * Keys of the form msgId_fromUin already handled, shared by P2P, group and file messages and
	 * touched only from PollThread handlers through isDuplicateMsg.
	 */
	private HashSet<String> seenMsgKeys = new HashSet<String>();
	@Inject private GroupList groupList;
	@Inject private ChatAdapter chatAdapter;
	@Inject BuddyGroup buddyGroup;
	@Inject private GroupListAdapter groupListAdapter;
	@Inject BuddyListAdapter buddyListAdapter;
	@Inject private MessageQueue messageQ;
	@Inject UserInfo userinfo;
	/**
	 * onQQAutoLogin interrupts a running thread before replacing this reference, and stopPolling
	 * and quit interrupt whatever thread it holds.
	 */
	private Thread pollThread = null;
	/**
	 * Created in onCreate on the service's main thread; the poll thread posts broadcasts and
	 * P2PMsgTask through it so they run on that thread.
	 */
	private Handler handler = null;
	/**
	 * Notification id counter: showNewMessageNotification cancels the current id and posts with
	 * the incremented one, so starting from 100 the first notification uses 101, and each later
	 * one removes its predecessor.
	 */
	private int notifyId = 100;
	@Inject private RecentContact recentContact;
	@Inject BuddyAddFacade buddyAddFacade;
	@Inject FileTransferQueue fileTransferQueue;
	@Inject FileSessionAdapter fileSessionAdapter;
	@Inject private MessageDAO messageDAO;
	@Inject private RecentContactAdapter recentContactAdapter;
	@Inject NavigationBar navigationBar;
	@Inject FriendAdapter friendAdapter;
	private HeadImgProvider headImgProvider = HeadImgProvider.getInstance();
	@Inject BroadcastFacade broadcastFacade;
	@Inject UnreadStore unreadStore;
	@Inject ContactsCache contactsCache;
	@Inject ImUtils msgDispatcher;
	Context context;
	boolean hasShowNotify = false;
	private PowerManager.WakeLock wakeLock;
	private WifiManager.WifiLock wifiLock;
	NotificationManager notificationManager;
	MediaPlayer msgPlayer;
	Timer timer;
	@Inject StatReporter deviceAdapter;
	/**
	 * Weak keys let entries disappear once a key is no longer referenced elsewhere; quit clears
	 * the whole map.
	 */
	@Named("QQMsgAdapter") @Inject private WeakHashMap<String, MessageAdapter> msgAdapters;
	@Inject private SessionHelper sysMsgHandler;

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}
	
	@Override
	public void onDestroy()
	{
		// Resets the static uin shared with MessageWidget, the same reset quit performs, so it no
		// longer refers to this service's account.
		MessageWidget.currentUin = "";
		// quit may already have released the lock, so release only while still held; releasing an
		// unheld wake lock throws.
		if (wakeLock != null && wakeLock.isHeld())
		{
			wakeLock.release();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate()
	{
		Logger.i(LOGTAG, "service onCreate");
		super.onCreate();
		// Stored so the poll thread and inner classes can use the service as a Context.
		context = this;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		handler = new Handler();
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

		// A partial wake lock keeps the CPU running with the screen off so the long poll
		// continues; it stays held for the service's lifetime until quit or onDestroy.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "QQService");
		wakeLock.acquire();
		
	}

	@Override
	public void onQQLogin()
	{
		// Login repeats the auto-login steps (state, poll thread, unread replay) and then adds the
		// login broadcast, the base info load and the widget uin.
		onQQAutoLogin();
		broadcastFacade.send(BroadcastType.LOGIN);
		baseInfoFacade.loadBaseInfo();
		MessageWidget.currentUin = userinfo.getUin();
	}

	@Override
	public void onQQAutoLogin() // 在 onQQLogin 之前调用
	{
		// LOGIN must be set before the thread starts, because PollThread.run loops only while the
		// state is LOGIN.
		userinfo.setLoginState(LoginState.LOGIN);
		Logger.i(LOGTAG, "onQQLogin poll msg thread start");
		// Interrupting clears the old thread's running flag and aborts its HTTP request, so two
		// loops do not keep polling together.
		if (pollThread != null && pollThread.isAlive())
		{
			pollThread.interrupt();
		}
		pollThread = new PollThread(handler);
		pollThread.start();
		// In QPHONE_MODE, unread counts stored per sender by procGroupMsg are replayed: messageDAO
		// is asked for each sender's messages with its stored count, each is dispatched, and the
		// counts are then cleared so a later login does not dispatch them again.
		if(userinfo.getLoginMode() == LoginMode.QPHONE_MODE){
			Map<String, Integer> foregroundUnreadInfos = unreadStore.getUnreadCounts(userinfo.getUin());
			// A null map means nothing was stored for this uin; the clear below still runs.
			if(foregroundUnreadInfos != null)
			for (Iterator<String> iterator = foregroundUnreadInfos.keySet().iterator(); iterator.hasNext();)
			{
				String fuin = iterator.next();
				List<Message2> msgList = messageDAO.getMessages(fuin, foregroundUnreadInfos.get(fuin));
				for(final Message2 message: msgList){
					msgDispatcher.dispatch(message);
				}
			}
			unreadStore.clearUnreadCounts(userinfo.getUin());
		}
	}

	/**
	 * Lets the poll thread send a broadcast on the Handler's thread instead of its own; type is
	 * captured by the Runnable.
	 */
	void postBroadcast(final BroadcastType type)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				broadcastFacade.send(type);
			}
		});
	}

	/**
	 * Only interrupts; the thread exits once its request is aborted and it next checks running or
	 * isInterrupted.
	 */
	void stopPolling()
	{
		if (pollThread != null)
		{
			pollThread.interrupt();
		}
	}

	/**
	 * Orders poll results ascending by value.msg_id, e.g. ids 12 and 7 give 5, so 7 sorts first.
	 * If either entry lacks value or msg_id, that pair compares as equal.
	 */
	private class MsgIdComparator implements Comparator<JSONObject>
	{
		@Override
		public int compare(JSONObject object1, JSONObject object2)
		{
			int o1Id;
			int o2Id;

			try
			{
				o1Id = object1.getJSONObject("value").getInt("msg_id");
				o2Id = object2.getJSONObject("value").getInt("msg_id");
			}
			catch (JSONException e)
			{
				o1Id = o2Id = 0;
			}
			// 不检查溢出
			return o1Id - o2Id;
		}
	}

	/**
	 * Long-poll loop on its own thread. It waits until user, buddy and group info are loaded, then
	 * repeatedly posts a poll request, dispatches each result by poll_type, and uses the retcode
	 * to decide whether to poll again, stop, or call autoLogin. pendingFileIds and fileSession
	 * belong to the thread; seenMsgKeys and msgPlayer belong to the service.
	 */
	class PollThread extends Thread
	{
		private HttpClient httpPoll;
		/**
		 * Shadows the service field of the same name; the constructor receives the service's
		 * handler, and P2P tasks and broadcasts run on it.
		 */
		private Handler handler = null;
		private boolean running = false;
		/**
		 * Time of the first error in the current run of consecutive errors, or 0 after a
		 * successful pass; read and written only by checkErrorTimeout.
		 */
		private long firstErrorTime = 0;
		private final static long RELOGIN_TIMEOUT_MS = 180000; // 三分钟

		// lc_id of files being sent, kept until the receiver has accepted them
		Map<Integer, Integer> pendingFileIds = new HashMap<Integer, Integer>();
		/**
		 * Filled by procFileMsg for each received file just before RecvFileTask is built with this
		 * thread; a later recv replaces it.
		 */
		FileSession fileSession;

		QQService getService()
		{
			return QQService.this;
		}

		public PollThread(Handler handler)
		{
			super("QQService"); // set name
			this.handler = handler;
		}

		@Override
		public synchronized void start()
		{
			running = true;
			super.start();
		}

		private void procFriendStatusMsg(JSONObject json) throws JSONException
		{
			
			String friendUin = json.getString("uin");
			String status = json.getString("status");
			String clientType = json.getString("client_type");
			
			
			Logger.d("procFriendStatChangeMsg", "friendUin=" + friendUin + " onlineState"+ status);
			OnlineState onlineState;
			// online and callme map to ONLINE, away, busy and silent to BUSY, and any other
			// string, including unknown ones, to OFFLINE. A missing uin, status or client_type
			// throws before anything is dispatched.
			if ("online".equals(status) || "callme".equals(status))
			{
				onlineState = OnlineState.ONLINE;
			}
			else if ("away".equals(status) || "busy".equals(status) || "silent".equals(status))
			{
				onlineState = OnlineState.BUSY;
			}
			else
			{
				onlineState = OnlineState.OFFLINE;
			}
			msgDispatcher.statusDispatcher.dispatch(new BuddyStatus(friendUin, onlineState,clientType));
			
		}

		private boolean procKickMsg(JSONObject json) throws JSONException
		{
			// Reads nothing from json; the poll_type alone triggers the KICKOFF broadcast, posted
			// to the handler thread.
			Logger.i("procKickMsg", "~~ kick off line");
			postBroadcast(BroadcastType.KICKOFF);

			return true;

		}

		void procP2PMsg(JSONObject json) throws JSONException
		{
			Logger.i(LOGTAG, "~~ procP2PMsg");
			int msgId = json.getInt("msg_id");
			String fromUin = json.getString("from_uin");
			
			// The key combines msg_id and sender, e.g. msg 42 from uin 123 gives "42_123"; a
			// repeated key drops the message before anything is dispatched.
			if (isDuplicateMsg(msgId + "_" + fromUin))
			{
				
				return;
			}
			String toUin = json.getString("to_uin");
			// Senders not found in buddyGroup are dropped, except in QPHONE_MODE, where every
			// sender is accepted.
			if (buddyGroup.find(fromUin) != null || userinfo.getLoginMode() == LoginMode.QPHONE_MODE)
			{
				// The value is discarded, but a missing msg_type still throws and abandons the
				// message.
				json.getInt("msg_type");
				// The server time is in seconds and Date expects milliseconds, e.g. 5 becomes
				// 5000.
				Date time = new Date(json.getLong("time") * 1000);
				JSONArray jsons = json.getJSONArray("content");
				Message2 msg = new Message2(jsons, false, fromUin, toUin, time);
				msg.setMsgid(msgId);
				msgDispatcher.dispatch(msg);
				// After the message is dispatched, P2PMsgTask runs on the handler's thread with
				// the sender uin.
				handler.post(new P2PMsgTask(this, fromUin));
			}
		}
		void procGroupMsg(JSONObject json) throws JSONException
		{
			Logger.i(LOGTAG, "~~ procGroupMsg");
			int msgId = json.getInt("msg_id");
			String fromUin = json.getString("from_uin");
			
			if (isDuplicateMsg(msgId + "_" + fromUin))
			{
				
				return;
			}
			String toUin = json.getString("to_uin");
			json.getInt("msg_type"); // useless
			String groupCode = json.getString("group_code");
			String sendUin = json.getString("send_uin");
			Date time = new Date(json.getLong("time") * 1000);
			JSONArray jsons = json.getJSONArray("content");
			GroupMessage msg = new GroupMessage(jsons, false, fromUin, toUin, time, groupCode, sendUin);
			msg.setMsgid(msgId);
			// The branches are exclusive. QPHONE_MODE records an unread for the group and
			// dispatches without tips. WIDGET_MODE plays the sound and dispatches only when
			// hasSingleUnread holds. Every other case, including WIDGET_MODE with no unread or
			// several, reaches the isGroup check and is dispatched with tips only for known
			// groups; anything else is dropped.
			if(userinfo.getLoginMode() == LoginMode.QPHONE_MODE){
				// These counts are what onQQAutoLogin replays on the next login.
				unreadStore.addUnread(msg.getFromUin());
				msg.setNoTips(true);
				msgDispatcher.dispatch(msg);
			}else if(userinfo.getLoginMode() == LoginMode.WIDGET_MODE && hasSingleUnread(msg.getFromUin())){
				/*
				 * widget 登录时，仅在该会话只有一条未读消息时播放声音
				 */
				if(msgPlayer == null){
					// Created once, lazily; playMessageSound dereferences msgPlayer, so it must
					// exist before that call.
					msgPlayer = MediaPlayer.create(context, R.raw.msg);
				}
				playMessageSound();
				msgDispatcher.dispatch(msg);
			}else if(groupList.isGroup(fromUin)){
				msg.setNoTips(false);
				msgDispatcher.dispatch(msg);	
			}
		}
		/**
		 * Looks the sender up in messageQ's unread map: no entry gives false, a count of 0 or 1
		 * gives true, 2 or more gives false.
		 */
		private boolean hasSingleUnread(String fromUin) {
			UnreadInfo unreadInfo = messageQ.getUnreadMessage().get(fromUin);
			return unreadInfo==null?false:unreadInfo.count <= 1;
		}
		private void procBuddyAddMsg(JSONObject json) throws JSONException
		{
			Logger.i(LOGTAG, "~~ procBuddyAddMsg");
			Logger.d(LOGTAG, json.toString());
			BuddyAddMessage msg = new BuddyAddMessage(json, null);
			BuddyAddResult buddyAddResult = new BuddyAddResult();
			// BuddyAddCallback is built with the same BuddyAddResult instance that
			// processAddRequest receives, plus the parsed message.
			buddyAddFacade.processAddRequest(msg.getFromUin(), buddyAddResult, new BuddyAddCallback(this, msg, buddyAddResult));
		}
		/**
		 * Returns true for a key already seen and records any new key. Once more than 50 keys are
		 * held the whole set is dropped before adding, so it never exceeds 51 entries and an old
		 * key is accepted again after a clear.
		 */
		private boolean isDuplicateMsg(String key){
			if (seenMsgKeys.contains(key))
			{
				return true;
			}
			else
			{
				if (seenMsgKeys.size() > 50)
				{
					/*
					 * 清空去重消息池
					 */
					seenMsgKeys.clear();
				}
				seenMsgKeys.add(key);
				return false;
			}		
		}
		void procFileMsg(JSONObject json) throws JSONException
		{
			// Only three modes are acted on: send_ack and refuse go to FileSendTask on TaskRunner,
			// and recv builds a FILERECEIVE chat message and a FileSession. Other modes still pass
			// the duplicate check, which records their key.
			String mode = json.getString("mode");
			String fromUin = json.getString("from_uin");
			String toUin = json.getString("to_uin");
			int msgId = json.getInt("msg_id");
			if (isDuplicateMsg(msgId + "_" + fromUin))
			{
				return;
			}
			Date time = new Date(json.getLong("time") * 1000);
			int sessionId = json.getInt("session_id");
			// optInt gives 0 when cancel_type is absent; the other fields read here throw if
			// missing.
			int fileType = json.optInt("cancel_type");
			if ("send_ack".equals(mode) || "refuse".equals(mode))
			{ // 发送 文件成功 或者文件对方拒绝
				TaskRunner.post(new FileSendTask(this, sessionId, mode, fileType, fromUin, toUin, time, msgId));
			}
			else if ("recv".equals(mode))
			{ // 接受
				// 他人发来文件
				String fileName = json.getString("name");
				JSONArray contents = new JSONArray();
				StringBuilder sBuffer = new StringBuilder();
				sBuffer.append("对方给您发送文件\"").append(fileName).append("\"");
				contents.put(sBuffer.toString());
				Message2 msg = new Message2(contents, false, fromUin, toUin, time, MessageType.FILERECEIVE);
				msg.setMsgid(msgId);
				msgDispatcher.dispatch(msg);
				Logger.v("sessionid", "recv" + sessionId);
				fileSession = new FileSession();
				fileSession.setSessionid(json.getInt("session_id"));
				fileSession.setFileName(fileName);
				fileSession.setFrienduin(fromUin);
				AvatarDrawable headImg = headImgProvider.getBuddyHead(fromUin);
				headImg.setOnlineStatus(100);
				fileSession.setFriendHeadImg(headImg);
				fileSession.setToUin(toUin);
				fileSession.setMsgId(msgId);
				// Falls back to the raw uin as the display name when the sender is not in
				// buddyGroup.
				fileSession.setFriendName(buddyGroup.find(fromUin) != null ? buddyGroup.find(fromUin).getShowName() : fromUin);
				TaskRunner.post(new RecvFileTask(this));

			}
		}

		public void procFileTransferMsg(JSONObject json) throws JSONException
		{
			// Only the first file_infos entry is read. Operation 1 with status 11 records the
			// lc_id and returns; operation 1 with status 0 reports success only for a recorded
			// lc_id. Operation 2 with status 0 needs a matching fileSessionAdapter item; operation
			// 2 with 51 or 52 posts FileRejectTask. Every other combination returns silently;
			// reaching the end removes the transfer and dispatches a message built from the chosen
			// text and the file name.
			Message2.MessageType type = MessageType.FILESEND;
			JSONArray fileInfos = json.getJSONArray("file_infos");
			JSONObject fileInfo = fileInfos.getJSONObject(0);
			Object findItemBySessionId = null;
			int status = fileInfo.getInt("file_status");
			int operation = json.getInt("operation");
			// 文件传输session
			int sessionId = json.getInt("lc_id") / 4096;
			JSONArray contents = new JSONArray();
			StringBuilder sBuffer = new StringBuilder();
			String toUin, fromUin;
			if (operation == 1)
			{ // 1 回复发送成功

				switch (status)
				{
				case 0: // 发送 文件
					// The map serves as a set of lc_ids; the stored value 1 is never read.
					if (pendingFileIds.get(json.getInt("lc_id")) != null)
					{
						sBuffer.append("您的好友成功接收文件\"");
						pendingFileIds.remove(Integer.valueOf(json.getInt("lc_id")));
					}
					else
					{
						return;
					}
					break;
				case 11:// 文件传输
					deviceAdapter.recordUse((short) 131);
					pendingFileIds.put(json.getInt("lc_id"), 1);
					return;
				default:
					return;
				}
			}
			else if (operation == 2)
			{// 通知对方用户接收文件
				if (status == 0)
				{ // 接受文件成功
					findItemBySessionId = fileSessionAdapter.findItemBySessionId(json.getInt("lc_id"));
					if (findItemBySessionId == null)
					{
						return;
					}
					deviceAdapter.recordUse((short) 134);
					sBuffer.append("成功接收文件\"");
					type = Message2.MessageType.FILERECEIVE;

				}
				else if (status == 52 || status == 51)
				{// 用户 拒绝接受
					sBuffer.append("您的好友取消发送文件\"");
					type = Message2.MessageType.FILEREJECT;
					int fileLcId = json.getInt("lc_id");
					TaskRunner.post(new FileRejectTask(this, fileLcId));
				}
				else
				{
					return;
				}
			}
			else
			{
				return;
			}
			fileTransferQueue.removeTransferById(sessionId);
			sBuffer.append(fileInfo.getString("file_name")).append("\"");
			contents.put(sBuffer.toString());
			// Uses the response's now field, in seconds, as the message time.
			Date now = new Date(json.getLong("now") * 1000);

			toUin = json.getString("to_uin");
			fromUin = json.getString("from_uin");
			Message2 msgFileSendSucc = new Message2(contents, false, toUin, fromUin, now, type);
			Logger.d("QQService", "handle msg : " + msgFileSendSucc.getContentAsString());
			msgDispatcher.dispatch(msgFileSendSucc);
		}

		/**
		 * Besides the thread's interrupt flag, this clears running and aborts the HTTP request in
		 * flight; a thread blocked in a network read is not woken by Thread.interrupt alone.
		 */
		@Override
		public void interrupt()
		{
			super.interrupt();
			running = false;
			if (httpPoll != null)
			{
				httpPoll.abortRequests();
			}
			Logger.i(LOGTAG, "~~ server interrupt called");
		}

		/**
		 * Copies the result array into a list and sorts it with MsgIdComparator; Collections.sort
		 * is stable, so entries comparing equal keep their server order.
		 */
		private   List<JSONObject> sortByMsgId(JSONArray array) throws JSONException
		{
			int length = array.length();
			LinkedList<JSONObject> sorted = new LinkedList<JSONObject>();
			for (int i = 0; i < length; i++)
			{
				sorted.add(array.getJSONObject(i));
			}			
			Collections.sort(sorted,new MsgIdComparator());
			return sorted;
		}
		/**
		 * An error records its time only if none is recorded yet, and a success resets the time to
		 * 0. The result is true once the first recorded error is over RELOGIN_TIMEOUT_MS old.
		 * Errors at 0 s and 100 s give false, one at 190 s gives true, and a success in between
		 * restarts the count.
		 */
		private boolean checkErrorTimeout(boolean epollError){
			if(epollError && firstErrorTime==0)
				firstErrorTime = System.currentTimeMillis();
			else if(!epollError)
				firstErrorTime = 0;
			
			Logger.i(LOGTAG, "needRelogin "+epollError+" new error time :" + firstErrorTime+" rs="+((System.currentTimeMillis() - firstErrorTime > RELOGIN_TIMEOUT_MS)&&firstErrorTime != 0));
			return (System.currentTimeMillis() - firstErrorTime > RELOGIN_TIMEOUT_MS)&&firstErrorTime != 0;
		}
		@Override
		public void run()
		{
			Logger.i(LOGTAG, "~~ server PollMsg start");
			// The loop ends when interrupted, when running is cleared or when the state leaves
			// LOGIN; several retcode branches below also return directly.
			while (running && !isInterrupted() && userinfo.getLoginState() == LoginState.LOGIN)
			{
				// Waits in 1000 ms steps until isUserInfoSigOver, isUserInfoOver, isBuddyinfoOver
				// and isGroupInfoOver all hold.
				if (!userinfo.isUserInfoSigOver() || !userinfo.isUserInfoOver() || !buddyGroup.isBuddyinfoOver() || !groupList.isGroupInfoOver()){
					try
					{
						Logger.d(LOGTAG, "~~PollMsg sleep");
						sleep(1000);
						continue;
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				// USERINFOOVER is sent once per login; the flag on userinfo prevents repeats on
				// later passes.
				if (!userinfo.isUserInfoBroadcast())
				{
					broadcastFacade.send(BroadcastType.USERINFOOVER);
					userinfo.setUserInfoBroadcast(true);
				}
				Logger.i(LOGTAG, "~~PollMsg");
				// The client is rebuilt every pass and stored in the field, so interrupt always
				// aborts the current request.
				httpPoll = new HttpClient(15000, 70000);
				httpPoll.addCookie("uin", userinfo.getPtuin());
				httpPoll.addCookie("skey", userinfo.getSkey());
				httpPoll.addCookie("ptwebqq", userinfo.getWebqqkey());
				httpPoll.addParam("clientid", userinfo.getClientId());
				httpPoll.addParam("psessionid", userinfo.getPsessionid());
				// The current time makes each request's parameters differ.
				httpPoll.addParam("t", Long.toString(System.currentTimeMillis()));
				httpPoll.addHeader("Referer", "http://web.example/proxy.html?v=20101025002");
				try
				{
					int retCode;
					JSONObject json = new JSONObject();
					boolean hasData;
					{
						hasData = PTLoginLib.httpPost(httpPoll, "http://poll.example/channel/poll2");
						// A failed post becomes retcode -1, which reaches the default branch and
						// counts as an error.
						if (!hasData)
						{
							json.put("retcode", -1);
						}
						else
						{
							String httpData = httpPoll.getText();
							Logger.d(LOGTAG, "poll: " + httpData);
							json = new JSONObject(httpData);
						}
					}
					retCode = json.getInt("retcode"); // have to get retCode in
														// try-catch trunk
					switch (retCode)
					{
					// Results are handled in msg_id order; a JSONException in any handler jumps to
					// the catch below, skipping the rest of the batch and counting as an error.
					case 0: // got data
						List<JSONObject> jsons = sortByMsgId(json.getJSONArray("result"));
						for (JSONObject jsonObject : jsons)
						{
							Logger.v("msg",jsonObject.toString());
							String pollType = jsonObject.getString("poll_type");
							if ("message".equalsIgnoreCase(pollType))
							{
								procP2PMsg(jsonObject.getJSONObject("value"));
							}
							else if ("kick_message".equalsIgnoreCase(pollType))
							{
								procKickMsg(jsonObject.getJSONObject("value"));
								// A kick ends the thread at once without autoLogin, and later
								// results in the batch are skipped.
								return;
							}
							else if ("buddies_status_change".equalsIgnoreCase(pollType))
							{
								procFriendStatusMsg(jsonObject.getJSONObject("value"));
							}
							else if ("group_message".equalsIgnoreCase(pollType))
							{
								procGroupMsg(jsonObject.getJSONObject("value"));
							}
							else if ("file_message".equalsIgnoreCase(pollType))
							{
								procFileMsg(jsonObject.getJSONObject("value"));
							}
							else if ("filesrv_transfer".equalsIgnoreCase(pollType))
							{
								procFileTransferMsg(jsonObject.getJSONObject("value"));
							}
							else if (sysMsgHandler.handle(jsonObject))
							{
								// handled by sysMsgHandler
							}
							else if ("system_message".equalsIgnoreCase(pollType))
							{
								procBuddyAddMsg(jsonObject.getJSONObject("value"));
							}
							else if ("sys_g_msg".equalsIgnoreCase(pollType))
							{
								// group_join reloads the group list; group_leave and any other
								// type change nothing.
								if(jsonObject.getJSONObject("value")!=null){
									if("group_join".equalsIgnoreCase(jsonObject.getJSONObject("value").getString("type"))){
										baseInfoFacade.refreshGroups();
									}
									else if ("group_leave".equalsIgnoreCase(jsonObject.getJSONObject("value").getString("type")))
									{
										// nothing to do on group_leave
									}
								}
							}
							else
							{
								// 未知消息
								Logger.e(LOGTAG, "~~" + pollType);
							}

						}

						break;

					// 100 and 110 both post LOSTCONNECTTION only if the state is still LOGIN, then
					// end the thread without autoLogin.
					case 100:
						Logger.e(LOGTAG, "~~ not login" + retCode);
						if (userinfo.getLoginState().equals(LoginState.LOGIN))
						{
							postBroadcast(BroadcastType.LOSTCONNECTTION);
						}
						Logger.i(LOGTAG, "server PollMsg die:lost");
						return;
					// Breaks out of the switch, so this pass counts as a success for the error
					// timer and polling resumes at once.
					case 102:
						Logger.i(LOGTAG, "~~ time out" + retCode);
						break;
					// Ends the thread without a broadcast or autoLogin.
					case 109:
						Logger.i(LOGTAG, "~~ logout" + retCode);
						Logger.i(LOGTAG, "server PollMsg die:quit");
						return;

					case 110:
						Logger.e(LOGTAG, "~~ not login" + retCode);
						if (userinfo.getLoginState().equals(LoginState.LOGIN))
						{
							postBroadcast(BroadcastType.LOSTCONNECTTION);
						}
						Logger.i(LOGTAG, "server PollMsg die:lost");
						return;
					case 116:
						// The new key is stored in userinfo before autoLogin runs, so the next
						// login uses it; this thread then ends.
						String p = json.getString("p"); // get new ptwebqq
						userinfo.setWebqqkey(p);
						Logger.e(LOGTAG, "~~ auto login" + retCode);
						loginFacadeRef.autoLogin(QQService.this);
						Logger.i(LOGTAG, "server PollMsg die:auto login");
						return;
					// 120 and 121 wait the number of milliseconds given in t before continuing
					// into the autoLogin of 100006; a non-numeric t throws and is handled as an
					// error.
					case 120:
					case 121:
						String time = json.getString("t");
						sleep(Long.parseLong(time));
						// then log in again
					case 100006:
						Logger.e(LOGTAG, "~~ auto login" + retCode);
						loginFacadeRef.autoLogin(QQService.this);
						Logger.i(LOGTAG, "server PollMsg die:auto login");
						return;
					// Any other retcode, including -1, waits 5000 ms, then either hands over to
					// autoLogin once errors have lasted beyond RELOGIN_TIMEOUT_MS or continues
					// without resetting the error timer.
					default:
						sleep(5000);
						if(checkErrorTimeout(true)){
							loginFacadeRef.autoLogin(QQService.this);
							Logger.i(LOGTAG, "server PollMsg die:too many error");
							return;
						}else{
							Logger.e(LOGTAG, "~~unknow error " + retCode);
							continue;
						}
					}
					// Reached only after a result batch or retcode 102; resets the error timer.
					checkErrorTimeout(false);
				}
				catch (Throwable t)
				{
					// Exceptions share the error timer with unknown retcodes. An
					// InterruptedException from a sleep clears the interrupt flag, but the
					// overridden interrupt has already cleared running, so the loop still stops.
					if(checkErrorTimeout(true)){
						loginFacadeRef.autoLogin(QQService.this);
						Logger.i(LOGTAG, "server PollMsg die:too many error");
						return;
					}
					else
						Logger.e(LOGTAG, "exception ", t);

				}
			}

			Logger.i(LOGTAG, "~~ server PollMsg die: running:" + running
					+ " interrupted:" + !isInterrupted() + " login:"
					+ (userinfo.getLoginState() == LoginState.LOGIN));

		};
	};

	/**
	 * Each call assigns a new Timer whose single task cancels that timer after time_ms
	 * milliseconds.
	 */
	public void scheduleTask(Long time_ms)
	{
		timer = new Timer();
		timer.schedule(new CancelTimerTask(), time_ms);
	}

	private class CancelTimerTask extends TimerTask
	{

		@Override
		public void run()
		{
			cancelTimer();
		}

	}

	/**
	 * Cancels whichever timer was created last; before any scheduleTask call it does nothing.
	 */
	public void cancelTimer()
	{
		if (timer != null)
			timer.cancel();
	}

	@Override
	public void quit()
	{
		// The order is widget reset and LOGOUT broadcast, stop polling, clear shared data, release
		// the wake lock, then stopSelf. Each list is cleared before its adapter is invalidated so
		// views see the empty state.
		Logger.i(LOGTAG, "~~ server quit called");
		MessageWidget.currentUin = "";
		MessageWidget.setUnreadCount(context, 0);
		broadcastFacade.send(BroadcastType.LOGOUT);
		if (pollThread != null)
		{
			pollThread.interrupt();
		}
		
		buddyGroup.clear();
		buddyListAdapter.notifyDataSetInvalidated();
		groupList.clear();
		groupListAdapter.notifyDataSetInvalidated();
		chatAdapter.notifyDataSetInvalidated();
		fileSessionAdapter.clear();
		messageQ.clear();
		friendAdapter.notifyDataSetInvalidated();
		recentContact.clear();
		recentContactAdapter.notifyDataSetInvalidated();
		msgAdapters.clear();
		
		if (wakeLock != null && wakeLock.isHeld())
		{
			wakeLock.release();
			Logger.i(LOGTAG, "power lock shut down");
		}
		stopSelf();
		
	}

	public void refreshNavigation()
	{
		navigationBar.handleShow();
	}

	public void loginWithAccount(IParanoidCallBack callBack)
	{
		// Marks DOINGLOGIN and copies the uin, the login key pair and the webqq key from the
		// system account into userinfo. It then sets HIDDEN and passes callBack to
		// loginFacadeRef.login.
		userinfo.setLoginState(LoginState.DOINGLOGIN);
		Account account = AccountHelper.getAccount(this);
		userinfo.setUin(AccountHelper.getAccount(this).name);
		userinfo.setPtuin(AccountHelper.getLoginKeys(this, account).first);
		userinfo.setSkey(AccountHelper.getLoginKeys(this, account).second);
		userinfo.setWebqqkey(AccountHelper.getWebqqKey(this, account));
		userinfo.setOnlineState(OnlineState.HIDDEN);
		loginFacadeRef.login(callBack);
	}

	public void loginWithInfo(IParanoidCallBack callBack, WidgetUserInfo logininfo)
	{
		// Same sequence as loginWithAccount, but every key, including vfwebqq, comes from the
		// widget's stored info.
		userinfo.setLoginState(LoginState.DOINGLOGIN);
		userinfo.setUin(logininfo.getUin());
		userinfo.setPtuin(logininfo.getPtuin());
		userinfo.setSkey(logininfo.getSkey());
		userinfo.setWebqqkey(logininfo.getWebqqkey());
		userinfo.setVfwebqq(logininfo.getVfWebqq());
		userinfo.setOnlineState(OnlineState.HIDDEN);
		loginFacadeRef.login(callBack);
	}

	public void refreshBaseInfo()
	{
		// Without a network only a toast is shown; otherwise groups are refreshed before buddies.
		if (!DialogUtils.isNetworkAvailable(context))
			Toast.makeText(context, "网络连接不可用", Toast.LENGTH_LONG).show();
		else
		{
			baseInfoFacade.refreshGroups();
			baseInfoFacade.refreshBuddies();
		}
	}

	public void loadContacts(IParanoidCallBack callback)
	{
		// Same network check as refreshBaseInfo; the one callback is passed to both the group and
		// the buddy load.
		if (!DialogUtils.isNetworkAvailable(context))
			Toast.makeText(context, "网络连接不可用", Toast.LENGTH_LONG).show();
		else
		{
			baseInfoFacade.loadGroups(callback);
			baseInfoFacade.loadBuddies(callback);
		}
	}

	/**
	 * After a chat opened from the contacts app: a session the contacts entry opened is closed again.
	 */
	public void resetState(LoginState state)
	{
		// Acts only for a request to UNLOGIN while not already UNLOGIN; the state is set first,
		// then quit clears data and stops the service. Other states are ignored.
		if (state == LoginState.UNLOGIN && userinfo.getLoginState() != LoginState.UNLOGIN)
		{
			userinfo.setLoginState(state);
			quit();
		}
	}

	public void reloginWith(IParanoidCallBack runOnUiThread)
	{
		// Same sequence as onQQLogin, but base info is reloaded with the given callback instead of
		// loadBaseInfo.
		onQQAutoLogin();
		broadcastFacade.send(BroadcastType.LOGIN);
		baseInfoFacade.reloadBaseInfo(runOnUiThread);
		MessageWidget.currentUin = userinfo.getUin();
	}

	@Override
	public void loginFail(int state, String messageToShow)
	{
		// The toast shows messageToShow up to its first '(', e.g. "failed(12)" shows "failed".
		// State 4 leaves the login state as it is; any other state sets UNLOGIN.
		Toast.makeText(this, messageToShow.contains("(") ? messageToShow.substring(0, messageToShow.indexOf("(")) : messageToShow, Toast.LENGTH_SHORT).show();
		if (state != 4)
		{
			if (state == 3)
			{
				userinfo.setLoginState(LoginState.UNLOGIN);
			}
			else
			{
				userinfo.setLoginState(LoginState.UNLOGIN);
			}
		}
	}

	void showNewMessageNotification(String uin, boolean isGrupuin)
	{
		Notification notification;

		// Cancelling the last posted id before posting under the next one leaves at most one
		// notification from this method visible.
		notificationManager.cancel(notifyId);
		if (true)
		{
			String showName = "";
			if (isGrupuin)
			{
				if (groupList.getGroupInfo(uin) != null && groupList.getGroupInfo(uin).getShowName() != null)
					showName = groupList.getGroupInfo(uin).getShowName();
			}
			else
			{
				if (buddyGroup.find(uin) != null && buddyGroup.find(uin).getShowName() != null)
					showName = buddyGroup.find(uin).getShowName();
				else if(userinfo.getLoginMode() == LoginMode.QPHONE_MODE){
					ContactInfo info = AccountHelper.getContact(QQService.this, uin);
					if(info!=null)
					showName = info.getNick();
				}
			}

			// Tapping opens PreContactsActivity with the uin under guin or fuin, notifyID set to
			// the id about to be posted, and weaklogin true.
			Intent i = new Intent(context, PreContactsActivity.class);
			Logger.v("QQWidget", "uin = " + uin + "isGroup = " + isGrupuin);
			i.putExtra(isGrupuin ? "guin" : "fuin", uin);
			i.putExtra("notifyID", notifyId + 1);
			i.putExtra("weaklogin", true);
			// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
			// PendingIntent, updated with the latest extras.
			PendingIntent appIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new Notification(R.drawable.message_notify, "您有新的未读消息", System.currentTimeMillis());
			notification.setLatestEventInfo(this, "new message", "您有新的未读消息", appIntent);
		}
		else
		{
			notification = new Notification();
		}
		notificationManager.notify(++notifyId, notification);

	}

	private String contentToText(Message2 msg)
	{
		// Text elements are kept as they are, system faces become [表情], and custom faces and
		// offline images become [图片]. Other element types add nothing, so empty content gives an
		// empty string.
		String text = "";
		for (MessageElement eleb : msg.getContentAsList())
		{
			if (eleb.getType() == MessageElement.ElementType.TEXT)
				text += eleb.getText();
			else if (eleb.getType() == MessageElement.ElementType.SYSFACE)
				text += "[表情]";
			else if (eleb.getType() == MessageElement.ElementType.CFACE
					|| eleb.getType() == MessageElement.ElementType.GROUPCFACE
					|| eleb.getType() == MessageElement.ElementType.OFFLINEIMG)
				text += "[图片]";
		}
		return text;
	}

	
	final void playMessageSound()
	{

		// A sound already playing is not restarted; both channels get the ring stream's current
		// level.
		if (!msgPlayer.isPlaying())
		{
			AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			msgPlayer.setVolume(mgr.getStreamVolume(AudioManager.STREAM_RING), mgr.getStreamVolume(AudioManager.STREAM_RING));
			msgPlayer.start();
		}
	}

	@Override
	public Context getContext()
	{
		return this;
	}

	/**
	 * Does nothing; teardown on logout happens in quit.
	 */
	@Override
	public void onQQLogout()
	{
	}
}
