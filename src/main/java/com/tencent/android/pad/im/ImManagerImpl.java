/*
 * Client-side proxy for a remote IM service that lives in another package. It binds to that
 * service by intent and tracks two pieces of state: the bind state in mBindStat and the login
 * status in mStatus. Requests go out through the IImManager binder interface, and the service's
 * callbacks come back to local listener arrays. A status-changed broadcast drives binding: a
 * login-success code binds, and code 0 tears the binding down. Callbacks from the service arrive
 * on binder threads and are reposted through mHandler to the constructing thread before listeners
 * run. Remote failures go through sloveRemoteException, which drops mService, unbinds and later
 * resets the status to 0.
 */
package com.tencent.android.pad.im;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.android.pad.im.dis.DiscussInfo;
import com.tencent.android.pad.im.dis.DiscussList;
import com.tencent.android.pad.im.dis.DiscussMessage;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ImManagerImpl implements ImManager {
	/**
	 * Binding lifecycle: bindService moves UNBIND to BINDING, onServiceConnected moves it to
	 * BOUND, and unBind always returns it to UNBIND.
	 */
	public static enum BindStatus {
		UNBIND, BINDING, BOUND
	};

	/**
	 * Key of the int extra carried by the status broadcast; the receiver spells out the same key
	 * as a literal.
	 */
	private static final String EXTRA_IM_STATUS = "com.tencent.android.pad.extra.EXTRA_IM_STATUS";
	/**
	 * Not matched by the receiver directly, so a broadcast with this code falls into the generic
	 * branch and only updates mStatus while BOUND.
	 */
	public static final int IM_STATUS_LOGIN_FAILED = 49;
	public static final int IM_STATUS_LOGIN_SUCCESSED = 50;
	protected final Context mContext;
	/**
	 * Starts as UNBIND so that the first bindService call actually requests a binding.
	 */
	protected BindStatus mBindStat = BindStatus.UNBIND;
	/**
	 * Zero is the value that checkStatus and requestLogin treat as not logged in.
	 */
	protected int mStatus = 0;
	/**
	 * The three listener arrays are copy-on-write: add and remove replace the array instead of
	 * changing it, so a fire loop keeps iterating its own snapshot.
	 */
	private MessageListener mMessageListener[];
	private BuddyListener mBuddyListeners[];
	private String mClientName;
	private ImStatusListener mStatusListeners[];
	private static final String TAG = "ImManagerImpl";
	/**
	 * Null until onServiceConnected; reset to null on disconnect, on a status-0 broadcast and in
	 * sloveRemoteException.
	 */
	protected IImManager mService;
	public Thread mThread;
	/**
	 * Created in the constructor with no Looper argument, so it posts to the constructing thread's
	 * Looper, and that thread must have one. The fire methods compare against mThread to decide
	 * whether to repost.
	 */
	public Handler mHandler;
	/**
	 * Forwards to protected methods so that subclasses can override the connect and disconnect
	 * handling.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			ImManagerImpl.this.onServiceConnected(name, service);
		}

		public void onServiceDisconnected(ComponentName name) {
			ImManagerImpl.this.onServiceDisconnected(name);
		}

	};

	private BroadcastReceiver mRecever = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if ("com.tencent.android.pad.IM_STATUS_CHANGED".equals(intent
					.getAction())) {

				int status = intent.getIntExtra(
						"com.tencent.android.pad.extra.EXTRA_IM_STATUS", 0);

				// Example: code 50 binds, or re-reads the login status if already bound. Code 0
				// clears everything. Code 49 only updates mStatus if the binding is BOUND.
				if (status == IM_STATUS_LOGIN_SUCCESSED) {
					bindService(context);
				} else if (status == 0) {
					// Listeners hear the drop to 0 before the binding is released and mService is
					// cleared.
					setImStatus(status);
					unBind();
					mService = null;
					setBindStat(BindStatus.UNBIND);

				} else if (getBindStat() == BindStatus.BOUND) {
					setImStatus(status);
				}
			}
		}
	};

	/**
	 * Registered with the service in onServiceConnected. Its methods run on binder threads, so
	 * each one hands off to a fire method that reposts to mThread.
	 */
	private IImListener mRemoteListener = new IImListener.Stub() {
		public void onFriendListStatChanaged(int statCode)
				throws RemoteException {
			fireBuddyListStatusChanged(statCode);
		}

		public void onMessageSendFailed(ChatMessage msg)
				throws RemoteException {

		}

		public void onNewChatMessageReceived() throws RemoteException {
			fireNewChatMessageReceived();
		}

		public void onBuddyOnlineStatusChanged(BuddyInfo buds[])
				throws RemoteException {
			fireBuddyOnlineStatusChanged(buds);
		}

		public void onNewSystemMessageReceived() throws RemoteException {
			fireNewSystemMessageReceived();
		}

		public void onGroupInfoChanged(GroupInfo groupInfo) throws RemoteException {
			fireGroupInfoChanged(groupInfo);
		}

		public void onGroupMaskSetup(GroupMaskData maskData)
				throws RemoteException {
			fireGroupMaskSetup(maskData);
		}

		public void onDiscussInfoChanged(DiscussInfo discussInfo) throws RemoteException {
			fireDiscussInfoChanged(discussInfo);
		}

		public void onRecentContactChanged(Contact contacts[])
				throws RemoteException {
			fireRecentContactChanged(contacts);
		}

	};

	/**
	 * Batches message pages for the listener on mHandler's thread. The first add of a batch
	 * schedules a run 500 ms later, and pages added before that run join the same batch. completed
	 * and exception post immediately only when no batch is pending; otherwise the pending run
	 * delivers the end signal after the pages.
	 */
	private class TempList implements Runnable {
		private List<Message> tmp = null;
		private boolean completed = false;
		private Exception exception = null;
		private GetMessageProgressListener progressListener;

		public TempList(GetMessageProgressListener listener) {
			progressListener = listener;
		}

		/**
		 * Example: pages of 50, 50 and 20 added within 500 ms share one delayed run, which hands
		 * all 120 messages to the listener in one onMessageProcess call.
		 */
		public final synchronized void add(List<Message> list) {
			boolean hadTmp = true;
			if (tmp == null) {
				tmp = new ArrayList<Message>();
				hadTmp = false;
			}

			tmp.addAll(list);

			if (!hadTmp)
				mHandler.postDelayed(this, 500);
		}

		/**
		 * When a batch is pending, no post is made here, because that pending run will see
		 * completed and report it.
		 */
		public final synchronized void completed() {
			completed = true;
			if (tmp == null) {
				mHandler.post(this);
			}
		}

		public final synchronized void exception(Exception exception) {
			this.exception = exception;
			if (tmp == null) {
				mHandler.post(this);
			}
		}

		/**
		 * Hands over the pending batch and clears tmp, so the next add starts a new batch and
		 * schedules a new run.
		 */
		private synchronized List<Message> flush() {
			List<Message> list = tmp;
			tmp = null;
			return list;
		}

		public void run() {
			run(flush());
		}

		/**
		 * Pages are delivered before the end signal, and an exception takes precedence over
		 * completion.
		 */
		private synchronized void run(List<Message> list) {
			if (list != null)
				progressListener.onMessageProcess(list);
			if (exception != null)
				progressListener.onException(exception);
			else if (completed) {
				progressListener.onMessageComplete();
			}
		}
	};

	/**
	 * The receiver is registered first so that status broadcasts are caught from now on. Binding
	 * starts immediately only if the service already reports itself started.
	 */
	protected ImManagerImpl(Context context) {
		mContext = context;
		context.registerReceiver(mRecever, new IntentFilter(
				"com.tencent.android.pad.IM_STATUS_CHANGED"));

		if (serviceIsWorked()) {
			bindService(context);
		}
		mThread = Thread.currentThread();
		mHandler = new Handler();

		// The host context's class name is stamped as sender on outgoing messages by sendMessage
		// and showMessage.
		mClientName = mContext.getClass().getName();
	}

	/**
	 * From UNBIND, requests a binding. From BOUND, only re-reads the login status. From BINDING,
	 * does nothing, so repeated success broadcasts during a connect do not bind twice. A
	 * SecurityException is rethrown naming the permission; any other failure reverts to UNBIND so
	 * that a later broadcast can retry.
	 */
	final void bindService(Context context) {
		if (mBindStat == BindStatus.UNBIND) {
			try {
				Log.v("ImManagerService", "BindStatus.BINDING");
				setBindStat(BindStatus.BINDING);
				Intent intent = new Intent(
						"com.tencent.android.pad.imservice.ImManagerService");
				doBind(context, intent);
			} catch (SecurityException e) {
				throw new SecurityException(
						"Requires com.tencent.android.pad.permission.IM_SERVICE permission");
			} catch (Exception e) {
				Log.v("ImManagerService", "BindStatus.ERROR");
				setBindStat(BindStatus.UNBIND);
				Logger.log("ImManagerImpl", e);
			}
		} else if (mBindStat == BindStatus.BOUND) {
			try {
				setImStatus(mService.getLoginStatus());
			} catch (RemoteException e) {
				Log.e("ImManager", "service romote exception.", e);
				sloveRemoteException(e);
			}
		}
	}

	/**
	 * Protected hook so that a subclass can change how the bind request is made.
	 */
	protected void doBind(Context context, Intent intene) {
		context.bindService(intene, mConnection, 1);
	}

	/**
	 * Scans the running services for the IM service class in its package and returns that entry's
	 * started flag, or false if it is not listed. The largest int is passed as the limit so that
	 * no entry is cut off.
	 */
	private boolean serviceIsWorked() {
		ActivityManager myManager = (ActivityManager) mContext
				.getSystemService("activity");
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(0x7fffffff);
		for (int i = 0; i < runningService.size(); i++) {
			ActivityManager.RunningServiceInfo serviceInfo = runningService
					.get(i);
			if ("com.tencent.android.pad".equals(serviceInfo.service
					.getPackageName()))
				if ("com.tencent.android.pad.imservice.ImManagerService"
						.equals(serviceInfo.service.getClassName())) {
					Log.d(TAG, "serviceInfo.started:" + serviceInfo.started);
					return serviceInfo.started;

				}
		}
		return false;
	}

	/**
	 * Pages through the service 50 messages at a time until a short or empty page arrives. For
	 * example, 120 messages give pages of 50, 50 and 20. The listener receives every page, and the
	 * returned list holds all of them, 120 here. mService is used without checkStatus(), so this
	 * must only be called while bound.
	 */
	public List<Message> getChatMessageAfter(long time,
			GetMessageProgressListener listener) {

		final int count = 50;
		int start = 0;

		List<Message> ret = new ArrayList<Message>();
		// tmp feeds the listener on mHandler's thread, while ret is filled here on the calling
		// thread. When this runs on mHandler's thread, every listener callback comes after this
		// method returns.
		TempList tmp = new TempList(listener);
		try {
			for (;;) {
				List<Message> list = mService.getChatMessageAfter(time, start,
						count);
				if (list.size() == 0) {
					tmp.completed();
					break;
				} else if (list.size() < count) {
					tmp.add(list);
					ret.addAll(list);
					tmp.completed();
					break;
				} else {
					tmp.add(list);
					ret.addAll(list);
					// The offset advances by the size of each full page.
					start += list.size();
				}
			}
		} catch (RemoteException e) {
			tmp.exception(e);
		}

		return ret;
	}

	/**
	 * Same paging and batching as getChatMessageAfter, but over system messages.
	 */
	public List<Message> getSystemMessageAfter(long time,
			GetMessageProgressListener listener) {
		final int count = 50;
		int start = 0;

		List<Message> ret = new ArrayList<Message>();
		TempList tmp = new TempList(listener);
		try {
			for (;;) {
				List<Message> list = mService.getSystemMessageAfter(time, start,
						count);
				if (list.size() == 0) {
					tmp.completed();
					break;
				} else if (list.size() < count) {
					tmp.add(list);
					ret.addAll(list);
					tmp.completed();
					break;
				} else {
					tmp.add(list);
					ret.addAll(list);
					start += list.size();
				}
			}
		} catch (RemoteException e) {
			tmp.exception(e);
		}

		return ret;
	}

	/**
	 * Only when mStatus is 0 does this launch the login activity in the IM package and return
	 * true. Any other status returns false without launching. If the activity cannot be found, an
	 * ImException is thrown.
	 */
	public boolean requestLogin() throws ImException {
		boolean b = false;

		if (mStatus == 0) {
			Intent intent = new Intent();
			intent.addFlags(0x14020000);
			intent.setClassName("com.tencent.android.pad",
					"com.tencent.android.pad.im.ui.RequestLoginActivity");
			try {
				mContext.startActivity(intent);
				b = true;
			} catch (ActivityNotFoundException e) {
				throw new ImException(
						"can't find login activity,did't you installed qq for pad?",
						e);
			}

		}

		return b;
	}

	/**
	 * Catches any Exception, not just RemoteException, so every failure here goes through the
	 * teardown in sloveRemoteException.
	 */
	public void logout(boolean nonotify) throws ImException {
		checkStatus();
		try {
			mService.logout(nonotify);
		} catch (Exception e) {
			throw sloveRemoteException(e);
		}

	}

	public void sendGroupMessage(GroupMessage message) throws ImException {
		checkStatus();
		sendMessage(message);
	}

	public void sendDiscussMessage(DiscussMessage message) throws ImException {
		checkStatus();
		sendMessage(message);
	}

	/**
	 * Stamps the client name, then routes by type. The three specific types are tested before
	 * ChatMessage, so any that extend it take their own route. A Message of none of these types is
	 * stamped but not sent.
	 */
	public void sendMessage(Message m) throws ImException {
		checkStatus();
		try {
			m.setSenderClient(mClientName);
			if (m instanceof GroupMessage) {
				mService.sendGroupMessage((GroupMessage) m);
			} else if (m instanceof DiscussMessage) {
				mService.sendDiscussMessage((DiscussMessage) m);
			} else if (m instanceof StrangerMessage) {
				mService.sendStrangerMessage((StrangerMessage) m);
			} else if (m instanceof ChatMessage) {
				mService.sendMessage((ChatMessage) m);
			}
		} catch (RemoteException e) {
			throw sloveRemoteException(e);
		}
	}

	/**
	 * data must be non-null, because its length is read for the log line before the remote call.
	 */
	public void sendAVMessageData(int messageType, long peerID,
			int sessionState, byte[] data) throws ImException {
		checkStatus();
		try {
			Log.i("Test", "sendAVMessageData cmd:"
					+ Integer.toHexString(messageType) + "peerUin:" + peerID
					+ "sessionId:" + sessionState + "length:" + data.length);
			mService.sendAVMessageData(messageType, peerID, sessionState, data);
		} catch (RemoteException e) {
			throw sloveRemoteException(e);
		}
	}

	public void getAVSessionAndSig(byte touin[], byte sig[])
			throws ImException {
		checkStatus();
		try {
			mService.getAVSessionAndSig(touin, sig);
		} catch (RemoteException e) {
			throw sloveRemoteException(e);
		}
	}

	/**
	 * Releases the binding if this object is collected while still bound.
	 */
	protected void finalize() throws Throwable {
		unBind();
		super.finalize();
	}

	/**
	 * unbindService is called only from BOUND, and failures there are just logged. The state ends
	 * as UNBIND in every case.
	 */
	public void unBind() {
		if (mBindStat == BindStatus.BOUND)
			try {
				mContext.unbindService(mConnection);
			} catch (Exception e) {
				Log.e("ImManagerImpl", "exception", e);
			}
		setBindStat(BindStatus.UNBIND);
	}

	public int getImStatus() {
		return mStatus;
	}

	/**
	 * Listeners are notified only on an actual change, on the caller's thread. Example: 50
	 * followed by 50 fires once; 50 followed by 0 fires with (50, 0).
	 */
	final void setImStatus(int status) {
		int oldStatus = mStatus;
		mStatus = status;
		if (mStatus != oldStatus)
			fireImStatusChanged(oldStatus, mStatus);
	}

	/**
	 * Checks run in a fixed order: binding in progress gives code 2, and being unbound or having
	 * status 0 gives code 1.
	 */
	protected void checkStatus() throws ImException {
		if (mBindStat == BindStatus.BINDING) {
			ImException exception = new ImException(
					"Im Service is binding.");
			exception.code = 2;
			throw exception;
		}

		if (mBindStat == BindStatus.UNBIND) {
			ImException exception = new ImException(
					"User is not login.");
			exception.code = 1;
			throw exception;
		}

		if (mStatus == 0) {
			ImException exception = new ImException(
					"User is not login.");
			exception.code = 1;
			throw exception;
		}
	}

	/**
	 * The array is replaced with a copy that is one element longer. The same listener may be added
	 * more than once.
	 */
	public synchronized void addImStatusListener(ImStatusListener l) {
		if (mStatusListeners == null)
			mStatusListeners = (new ImStatusListener[] { l });
		else {
			int i = mStatusListeners.length;
			ImStatusListener listeners[] = new ImStatusListener[i + 1];
			System.arraycopy(mStatusListeners, 0, listeners, 0, i);
			listeners[i] = l;
			mStatusListeners = listeners;
		}
	}

	/**
	 * Scans from the end and removes only the last entry equal to l. Example: [a, b, a] minus a
	 * gives [a, b].
	 */
	public synchronized void removeImStatusListener(ImStatusListener l) {
		if (mStatusListeners != null) {
			int i = -1;
			for (int j = mStatusListeners.length - 1; j >= 0; j--)
				if (mStatusListeners[j].equals(l)) {
					i = j;
					break;
				}

			if (i != -1) {
				ImStatusListener listeners[] = new ImStatusListener[mStatusListeners.length - 1];
				System.arraycopy(mStatusListeners, 0, listeners, 0, i);
				if (i + 1 < mStatusListeners.length)
					System.arraycopy(mStatusListeners, i + 1, listeners, i,
							listeners.length - i);
				mStatusListeners = listeners;
			}
		}
	}

	/**
	 * Unlike the other fire methods, this one does not repost to mThread; listeners run on
	 * whichever thread changed the status.
	 */
	private void fireImStatusChanged(int old, int val) {
		final int oldStatus = old;
		final int newStatus = val;
		if (mStatusListeners == null)
			return;
		ImStatusListener listeners[] = mStatusListeners;
		int j = listeners.length;
		for (int i = 0; i < j; i++) {
			ImStatusListener l = listeners[i];
			l.onStatusChanged(oldStatus, newStatus);
		}

	}

	public BaseQQInfo getMyQQInfo() throws ImException {
		checkStatus();
		try {
			return mService.getMyQQInfo();
		} catch (RemoteException e) {
			throw sloveRemoteException(e);
		}
	}

	public synchronized void addBuddyListener(BuddyListener l) {
		if (mBuddyListeners == null)
			mBuddyListeners = (new BuddyListener[] { l });
		else {
			int i = mBuddyListeners.length;
			BuddyListener listeners[] = new BuddyListener[i + 1];
			System.arraycopy(mBuddyListeners, 0, listeners, 0, i);
			listeners[i] = l;
			mBuddyListeners = listeners;
		}
	}

	public synchronized void removeBuddyListener(BuddyListener l) {
		if (mBuddyListeners != null) {
			int i = -1;
			for (int j = mBuddyListeners.length - 1; j >= 0; j--)
				if (mBuddyListeners[j].equals(l)) {
					i = j;
					break;
				}

			if (i != -1) {
				BuddyListener listeners[] = new BuddyListener[mBuddyListeners.length - 1];
				System.arraycopy(mBuddyListeners, 0, listeners, 0, i);
				if (i + 1 < mBuddyListeners.length)
					System.arraycopy(mBuddyListeners, i + 1, listeners, i, listeners.length
							- i);
				mBuddyListeners = listeners;
			}
		}
	}

	/**
	 * Wraps a single buddy in an array and sends it down the same path as updates pushed by the
	 * service.
	 */
	public void updateBuddyOnlineStatus(BuddyInfo budddyInfo) {
		BuddyInfo buds[] = { budddyInfo };
		fireBuddyOnlineStatusChanged(buds);
	}

	/**
	 * If called off mThread, reposts itself through mHandler and returns. On mThread, it notifies
	 * a snapshot of the buddy listeners. The fire methods below follow the same pattern.
	 */
	final void fireBuddyListStatusChanged(final int stat) {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new Runnable() {
				public void run() {
					fireBuddyListStatusChanged(stat);
				}

			});
		} else {
			if (mBuddyListeners == null)
				return;

			BuddyListener buddyListeners[] = mBuddyListeners;
			int j = buddyListeners.length;
			for (int i = 0; i < j; i++) {
				BuddyListener l = buddyListeners[i];

				l.onBuddyListStatusChanged(stat);
			}

		}
	}

	/**
	 * Same repost-then-notify pattern, delivering group mask data to the buddy listeners.
	 */
	final void fireGroupMaskSetup(final GroupMaskData maskData) {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new Runnable() {
				public void run() {
					fireGroupMaskSetup(maskData);
				}

			});
		} else {
			if (mBuddyListeners == null)
				return;

			BuddyListener listeners[] = mBuddyListeners;
			int j = listeners.length;
			for (int i = 0; i < j; i++) {
				BuddyListener listener = listeners[i];

				listener.onGroupMaskSetup(maskData);
			}

		}
	}

	/**
	 * budds is passed by reference to every listener; the same array object reaches each one.
	 */
	final void fireBuddyOnlineStatusChanged(final BuddyInfo budds[]) {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new Runnable() {
				public void run() {
					fireBuddyOnlineStatusChanged(budds);
				}

			});
		} else {
			if (mBuddyListeners == null)
				return;

			BuddyListener listeners[] = mBuddyListeners;
			int j = listeners.length;
			for (int i = 0; i < j; i++) {
				BuddyListener listener = listeners[i];
				listener.onBuddyOnlineStatusChanged(budds);
			}

		}
	}

	/**
	 * Same repost-then-notify pattern, delivering group info changes to the buddy listeners.
	 */
	final void fireGroupInfoChanged(final GroupInfo groupInfo) {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new Runnable() {
				public void run() {
					fireGroupInfoChanged(groupInfo);
				}

			});
		} else {
			if (mBuddyListeners == null)
				return;

			BuddyListener listeners[] = mBuddyListeners;
			int j = listeners.length;
			for (int i = 0; i < j; i++) {
				BuddyListener listener = listeners[i];

				listener.onGroupInfoChanged(groupInfo);
			}

		}
	}

	/**
	 * Same repost-then-notify pattern, delivering discuss info changes to the buddy listeners.
	 */
	final void fireDiscussInfoChanged(final DiscussInfo discussInfo) {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new Runnable() {
				public void run() {
					fireDiscussInfoChanged(discussInfo);
				}

			});
		} else {
			if (mBuddyListeners == null)
				return;

			BuddyListener listeners[] = mBuddyListeners;
			int j = listeners.length;
			for (int i = 0; i < j; i++) {
				BuddyListener listener = listeners[i];

				listener.onDiscussInfoChanged(discussInfo);
			}

		}
	}

	/**
	 * Same repost-then-notify pattern, delivering recent contact changes to the buddy listeners.
	 */
	final void fireRecentContactChanged(final Contact contacts[]) {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new Runnable() {
				public void run() {
					fireRecentContactChanged(contacts);
				}

			});
		} else {
			if (mBuddyListeners == null)
				return;

			BuddyListener buddyListeners[] = mBuddyListeners;
			int j = buddyListeners.length;
			for (int i = 0; i < j; i++) {
				BuddyListener l = buddyListeners[i];

				l.onRecentContactChanged(contacts);
			}

		}
	}

	private void fireChatHistoryCleared() {
	}

	/**
	 * Same pattern as the buddy events, but notifies the message listeners. No message data is
	 * passed along.
	 */
	final void fireNewChatMessageReceived() {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new Runnable() {
				public void run() {
					fireNewChatMessageReceived();
				}

			});
		} else {
			if (mMessageListener == null)
				return;

			MessageListener newBroadCastMessageListeners[] = mMessageListener;
			int j = newBroadCastMessageListeners.length;
			for (int i = 0; i < j; i++) {
				MessageListener l = newBroadCastMessageListeners[i];

				l.onNewChatMessageReceived();
			}

		}
	}

	/**
	 * Same repost-then-notify pattern, announcing new system messages to the message listeners.
	 */
	final void fireNewSystemMessageReceived() {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new Runnable() {
				public void run() {
					fireNewSystemMessageReceived();
				}

			});
		} else {
			if (mMessageListener == null)
				return;

			MessageListener newBroadCastMessageListeners[] = mMessageListener;
			int j = newBroadCastMessageListeners.length;
			for (int i = 0; i < j; i++) {
				MessageListener l = newBroadCastMessageListeners[i];

				l.onNewSystemMessageReceived();
			}

		}
	}

	/**
	 * Fetches the buddy list from the service, once checkStatus passes.
	 */
	public BuddyList getBuddyList() throws ImException {
		checkStatus();
		try {
			return mService.getBuddyList();
		} catch (RemoteException e) {
			throw sloveRemoteException(e);
		}
	}

	public GroupList getGroupList() throws ImException {
		checkStatus();
		try {
			return mService.getGroupList();
		} catch (RemoteException e) {
			throw sloveRemoteException(e);
		}
	}

	public DiscussList getDiscussList() throws ImException {
		checkStatus();
		try {
			return mService.getDiscussList();
		} catch (RemoteException e) {
			throw sloveRemoteException(e);
		}
	}

	public RecentContact getRecetContactsList() throws ImException {
		checkStatus();
		try {
			return mService.getRecentContact();
		} catch (RemoteException e) {
			throw sloveRemoteException(e);
		}
	}

	/**
	 * Clears mService and unbinds, then builds a code-1 exception for the caller to throw. The
	 * reset of the status to 0 is posted instead of run now, so listeners hear it later on
	 * mHandler's thread. Callers that ignore the return value swallow the failure.
	 */
	protected ImException sloveRemoteException(Exception e) {
		mService = null;
		unBind();

		ImException exception = new ImException(
				"service is dead..");
		exception.code = 1;

		mHandler.post(new Runnable() {
			public void run() {
				setImStatus(0);
			}
		});
		
		return exception;
	}

	/**
	 * Same copy-on-write growth as the other add methods.
	 */
	public void addNewMessageListener(final MessageListener l) {
		if (mMessageListener == null)
			mMessageListener = (new MessageListener[] { l });
		else {
			int i = mMessageListener.length;
			MessageListener listeners[] = new MessageListener[i + 1];
			System.arraycopy(mMessageListener, 0, listeners, 0, i);
			listeners[i] = l;
			mMessageListener = listeners;
		}

	}

	public void removeNewMessageListener(MessageListener l) {
		if (mMessageListener != null) {
			int i = -1;
			for (int j = mMessageListener.length - 1; j >= 0; j--)
				if (mMessageListener[j].equals(l)) {
					i = j;
					break;
				}

			if (i != -1) {
				MessageListener listeners[] = new MessageListener[mMessageListener.length - 1];
				System.arraycopy(mMessageListener, 0, listeners, 0, i);
				if (i + 1 < mMessageListener.length)
					System.arraycopy(mMessageListener, i + 1, listeners, i, listeners.length
							- i);
				mMessageListener = listeners;
			}
		}
	}

	/**
	 * If the remote call fails, the teardown still runs but nothing is thrown, and null is
	 * returned.
	 */
	public Bundle uploadChatImage(String filename, boolean wifiOnly,
			boolean showFeedback, String context,
			IImageUploadProcessListener l) throws ImException {
		Bundle bundle = null;

		checkStatus();
		try {
			bundle = mService.uploadChatImage(filename, wifiOnly, showFeedback,
					context, l);
		} catch (RemoteException e) {
			sloveRemoteException(e);
		}

		return bundle;
	}

	public String getClientName() {
		return mClientName;
	}

	/**
	 * A remote failure here triggers teardown without throwing to the caller.
	 */
	public void getDiscussDetailInfo(String discussid) throws ImException {
		checkStatus();
		try {
			mService.getDiscussDetailInfo(discussid);
		} catch (RemoteException e) {
			sloveRemoteException(e);
		}
	}

	public void getGroupDetailInfo(String groupId) throws ImException {
		checkStatus();
		try {
			mService.getGroupDetailInfo(groupId);
		} catch (RemoteException e) {
			sloveRemoteException(e);
		}
	}

	/**
	 * The remote listener is registered before the state becomes BOUND. If registration fails,
	 * teardown returns the state to UNBIND. After binding, the current login status is read so
	 * that listeners start from the service's value.
	 */
	protected void onServiceConnected(ComponentName name, IBinder service) {
		Log.v("ImManagerService", "onServiceConnected");
		mService = IImManager.Stub.asInterface(service);
		try {
			mService.addListener(mRemoteListener);
		} catch (RemoteException e) {
			sloveRemoteException(e);
			return;
		}
		setBindStat(BindStatus.BOUND);

		try {
			setImStatus(mService.getLoginStatus());
		} catch (RemoteException e) {
			Log.e("ImManager", "service romote exception.", e);
			sloveRemoteException(e);
		}

		Log.v("ImManagerService", "BindStatus.BOUND");
	}

	/**
	 * The status drops to 0 first so that listeners are notified; then the service reference is
	 * cleared and the binding released.
	 */
	protected void onServiceDisconnected(ComponentName name) {
		setImStatus(0);
		mService = null;
		unBind();
	}

	public BuddyInfo getBuddyInfo(String uin) throws ImException {
		checkStatus();
		try {
			return mService.getBuddyExtInfo(uin);
		} catch (RemoteException e) {
			throw sloveRemoteException(e);
		}
	}

	public int getIMListStatus() throws ImException {
		checkStatus();
		try {
			return mService.getFriendListStatus();
		} catch (RemoteException e) {
			throw sloveRemoteException(e);
		}
	}

	public BindStatus getBindStat() {
		return mBindStat;
	}

	/**
	 * Only assigns the new state; nobody is notified of bind-state changes.
	 */
	protected void setBindStat(BindStatus bindstat) {
		if (mBindStat != bindstat)
			mBindStat = bindstat;
	}

	/**
	 * Stamps this client's name on the message before handing it to the service to show.
	 */
	public void showMessage(ChatMessage message) throws ImException {
		checkStatus();
		try {
			message.setSenderClient(mClientName);
			mService.showMessage(message);
		} catch (RemoteException e) {
			throw sloveRemoteException(e);
		}
	}

	/**
	 * Fetches one page of chat messages from the given sender, starting at the start offset and
	 * covering up to count messages, as the service returns them.
	 */
	public List<Message> getChatMessage(String from, int start, int count)
			throws ImException {
		checkStatus();
		try {
			return mService.getChatMessage(from, start, count);
		} catch (RemoteException e) {
			throw sloveRemoteException(e);
		}
	}

	public int getChatMessageCount(String from) throws ImException {
		checkStatus();
		try {
			return mService.getChatMessageCount(from);
		} catch (RemoteException e) {
			throw sloveRemoteException(e);
		}
	}

	public void setSingleGroupMask(String groupid, int mask)
			throws ImException {
		checkStatus();
		try {
			mService.setSingleGroupMask(groupid, mask);
		} catch (RemoteException e) {
			throw sloveRemoteException(e);
		}
	}

	/**
	 * Sets a group mask that applies to all groups, unlike setSingleGroupMask, which takes one
	 * group id.
	 */
	public void setGlobelGroupMask(int mask) throws ImException {
		checkStatus();
		try {
			mService.setGlobelGroupMask(mask);
		} catch (RemoteException e) {
			throw sloveRemoteException(e);
		}
	}

	public StrangerInfo getStrangerInfo(String uin) throws ImException {
		checkStatus();
		try {
			return mService.getStrangerInfo(uin);
		} catch (RemoteException e) {
			throw sloveRemoteException(e);
		}
	}

	public void addStrangerInfo(String toUin, String nick, int addFromType)
			throws ImException {
		checkStatus();
		try {
			mService.addStrangerInfo(toUin, nick, addFromType);
		} catch (RemoteException e) {
			throw sloveRemoteException(e);
		}
	}
}
