/*
 * Wraps a bound IM service binder: it tracks the bind state (UNBIND, BINDING, BOUND) and the login
 * status, and forwards calls to the IImManager proxy. connect starts the bind. onServiceConnected
 * stores the proxy, registers imListener and marks BOUND, and only after that does checkLoggedIn
 * let the forwarding methods through. Most forwarding methods send a RemoteException to
 * handleServiceDeath, which drops the proxy and unbinds so a later connect starts over. A notify
 * method called off the creating thread re-posts itself to mHandler, so listeners run on that
 * thread. Listener arrays are replaced rather than edited in place, so a notify loop always works
 * on a fixed snapshot.
 */
package com.tencent.qplus.im;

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

import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussList;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GetMessageProgressListener;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupList;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.IImListener;
import com.tencent.qplus.data.IImManager;
import com.tencent.qplus.data.IImageUploadProcessListener;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageListener;
import com.tencent.qplus.data.Pair;
import com.tencent.android.pad.im.RecentContact;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.android.pad.im.StrangerMessage;

import java.util.ArrayList;
import java.util.List;

public class ImManagerImpl implements ImService {
	
	/**
	 * Page size for the history loops; a page shorter than this is taken as the last one.
	 */
	public static final int MESSAGE_PAGE_SIZE = 50;
	public static final int LEGACY_PAGE_SIZE = 49;
	
	private static final String TAG = "ImManagerImpl";
    /** im 状态key.*/
    private static final String imStatusExtraKey = "com.tencent.android.pad.extra.EXTRA_IM_STATUS";

	// 回调投递到创建本对象的线程执行
	public Thread mThread;
	public Handler mHandler;

	// Android Context
	protected final Context mContext;

	/**
	 * Goes from UNBIND to BINDING in connect, to BOUND in onServiceConnected, and back to UNBIND
	 * on disconnect or a failed bind.
	 */
	protected BindStatus bindStatus = BindStatus.UNBIND;
	/**
	 * Binder proxy; null until onServiceConnected, and null again after onServiceDisconnected or
	 * handleServiceDeath.
	 */
	protected IImManager imService;
	/**
	 * Login status from the service; checkLoggedIn and isLoggedIn treat 0 as logged out, and
	 * changes go through setImStatus.
	 */
	protected int imStatus = 0;
	
	/**
	 * Class name of the context that built this manager, stamped onto messages sent through
	 * resendMessage and sendChatMessage.
	 */
	private String senderClient;

	/**
	 * Forwards the binding callbacks to onServiceConnected and onServiceDisconnected below.
	 */
	private ServiceConnection serviceConnection = new ImServiceConnection(this);

	private BroadcastReceiver imStatusReceiver = new ImStatusReceiver(this);

	/**
	 * Registered with the service in onServiceConnected.
	 */
	private IImListener imListener = new ImListenerStub(this);

	/** dimension listeners */    
	private DimensionListener[] imStatusListeners;
    /** contect change listener.*/
    private ContactChangeListener[] imEventListeners;
    /** message listeners.*/
    private MessageListener[] messageListeners;

    /**
     * Registers the status broadcast receiver, binds only if the hook allows it, then captures the
     * current thread and a Handler on it; that thread needs a Looper, and all re-posted callbacks
     * and progress updates run there.
     */
    protected ImManagerImpl(Context context) {
    	mContext = context;
    	// 注册广播接收
        mContext.registerReceiver(imStatusReceiver, new IntentFilter("com.tencent.android.pad.IM_STATUS_CHANGED"));
        if (isAutoBindEnabled()) {
            // 尝试连接
        	connect(context);
        }
        mThread = Thread.currentThread();
    	mHandler = new Handler();
    	senderClient = mContext.getClass().getName();
    }

	protected void reconnect(Context context) {
		connect(context);
	}
	
	/**
	 * Unbinds if bound, drops the proxy and forces UNBIND, so the next connect starts a fresh
	 * bind.
	 */
	protected void resetState() {
		disconnect();
		imService = null;
		setBindStatus(BindStatus.UNBIND);
	}
	
    /**
     * Acts by state: UNBIND starts a bind, BOUND only refreshes imStatus from the service, and
     * BINDING is left alone so a second call during a pending bind does not bind twice.
     */
    protected void connect(Context context) {
        // 如果当前状态还未绑定,那么进行绑定
        if (bindStatus == BindStatus.UNBIND) {
            try {
            	Logger.v("ImManagerService", "BindStatus.BINDING");
            	// Set before binding so that a repeat connect during the bind is ignored and
            	// checkLoggedIn reports code 2.
            	setBindStatus(BindStatus.BINDING);
            	// The service's package is named because newer systems refuse implicit service intents.
                bindService(context, new Intent(getServiceAction()).setPackage("com.tencent.android.pad"));
            } catch (SecurityException e) {
                // A SecurityException is rethrown naming the required permission; any other
                // failure is logged and the state goes back to UNBIND so a later connect can
                // retry.
                throw new SecurityException("Requires com.tencent.android.pad.permission.IM_SERVICE permission");
            } catch (Exception e) {
            	Logger.v("ImManagerService", "BindStatus.ERROR");
                // 回复到unbind状态
                setBindStatus(BindStatus.UNBIND);
                Logger.logException(TAG, e);
            }
        } else if (bindStatus == BindStatus.BOUND) {
        	// 更新状态.
        	try {
				// Refreshes the cached login status, which notifies status listeners only if the
				// value changed.
				setImStatus(imService.getLoginStatus());
			} catch (RemoteException e) {
				Logger.e("ImManager", "service romote exception.", e);
				handleServiceDeath(e);
			}
        } else {
            // 什么都不做
        }
    }

    protected String getServiceAction() {
    	return "com.tencent.android.pad.imservice.ImManagerService";
    }
    
    /**
     * Overridable hook; BIND_AUTO_CREATE starts the service if it is not running, and the result
     * comes back through serviceConnection.
     */
    protected void bindService(Context context, Intent intent) {
    	context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * A subclass returns true to have the constructor call connect.
     */
    protected boolean isAutoBindEnabled() {
    	return false;
    }
    
	/**
	 * Pages through chat messages after host, 50 at a time, feeding each page to the listener
	 * through ProgressNotifier and also collecting it for the return value. For 120 messages the
	 * calls return 50, 50 and 20, and the short page ends the loop with 120 collected. With
	 * exactly 100, a third call returns 0 and only marks completion. A RemoteException stops the
	 * loop and goes to the listener, and the pages read so far are still returned.
	 */
	@Override
	public List<Message> fetchHistory(long host, GetMessageProgressListener listener) {
		List<Message> ms = new ArrayList<Message>();
		int offset = 0;
		ProgressNotifier notify = new ProgressNotifier(listener);

		try {
			while (true) {
				List<Message> messages = imService.getChatMessageAfter(host, offset, MESSAGE_PAGE_SIZE);
				if (messages.size() == 0) {
					notify.markComplete();
					break;
				} else if (messages.size() < MESSAGE_PAGE_SIZE) {
					// Messages on the final short page go to the listener and are added to the
					// returned list like full pages.
					notify.appendMessages(messages);
					ms.addAll(messages);
					notify.markComplete();
					break;
				} else {
					notify.appendMessages(messages);
					ms.addAll(messages);
					// The next request starts where this page ended, since the service call is
					// offset-based.
					offset += messages.size();
				}
			}
		} catch (RemoteException e) {
			notify.setException(e);
		}
		return ms;
	}

	/**
	 * Uses the same paging loop as fetchHistory, but reads from getSystemMessageAfter for host.
	 */
	@Override
	public List<Message> fetchHistoryPage(long host,
			GetMessageProgressListener listener) {
		List<Message> ms = new ArrayList<Message>();
		int offset = 0;
		ProgressNotifier notify = new ProgressNotifier(listener);

		try {
			while (true) {
				List<Message> messages = imService.getSystemMessageAfter(host, offset, MESSAGE_PAGE_SIZE);
				if (messages.size() == 0) {
					notify.markComplete();
					break;
				} else if (messages.size() < MESSAGE_PAGE_SIZE) {
					notify.appendMessages(messages);
					ms.addAll(messages);
					notify.markComplete();
					break;
				} else {
					notify.appendMessages(messages);
					ms.addAll(messages);
					offset += messages.size();
				}
			}
		} catch (RemoteException e) {
			notify.setException(e);
		}
		return ms;
	}

	// TODO 独立出Message List Listener
	private class ProgressNotifier implements Runnable {
		/**
		 * Non-null exactly while a delayed run is scheduled and not yet taken; the methods below
		 * check it to decide whether to post again.
		 */
		private List<Message> pendingMessages = null;
		private boolean completed = false;
		private Exception pendingException = null;
		private GetMessageProgressListener listener;

		public ProgressNotifier(GetMessageProgressListener listener) {
			this.listener = listener;
		}

		/**
		 * Only the first page of a batch posts a run, 500 ms later; pages that arrive before it
		 * fires join the same list, so the listener gets one combined list per window rather than
		 * one call per page.
		 */
		public final synchronized void appendMessages(List<Message> _messages) {
			boolean r = pendingMessages != null;
			if (pendingMessages == null) {
				pendingMessages = new ArrayList<Message>();
			}

			pendingMessages.addAll(_messages);

			if (!r) {
				mHandler.postDelayed(this, 500);
			}
		}

		/**
		 * If a batch is waiting, its scheduled run also reports completion, so only an idle
		 * notifier posts an immediate run.
		 */
		public final synchronized void markComplete() {
			completed = true;
			if (pendingMessages == null) {
				mHandler.post(this);
			}
		}
		
		/**
		 * As with markComplete, the error either rides on an already scheduled run or gets an
		 * immediate run of its own.
		 */
		public final synchronized void setException(Exception exception) {
			pendingException = exception;
			if (pendingMessages == null) {
				mHandler.post(this);
			}
		}

		@Override
		public void run() {
			// The batch is detached under the lock first, so pages appended after this point start
			// a new batch and a new delayed run.
			List<Message> messages = takePendingMessages();
			dispatch(messages);
		}

		/**
		 * Messages go first, then the error if one was set, otherwise completion; a set error
		 * suppresses onMessageComplete even when completion was marked.
		 */
		private synchronized void dispatch(List<Message> messages) {
			if (messages != null) {
				listener.onMessageProcess(messages);
			}
			
			if (pendingException != null) {
				listener.onException(pendingException);
			} else if (completed) {
				listener.onMessageComplete();
			}
		}

		synchronized private final List<Message> takePendingMessages() {
			List<Message> ms = pendingMessages;
			pendingMessages = null;
			return ms;
		}
	}
	
	@Override
	public boolean isLoggedIn() throws ImException {
		// Returns true only when imStatus is 0 and the login activity was started; a nonzero
		// status returns false without doing anything. The new-task flag is needed because
		// mContext may not be an activity.
		boolean result = false;
		if (imStatus == 0) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClassName("com.tencent.android.pad", "com.tencent.android.pad.im.ui.RequestLoginActivity");
			try {
				mContext.startActivity(intent);
				result = true;
			} catch (ActivityNotFoundException e) {
				// A missing login activity becomes an ImException, with the lookup failure kept as
				// its cause.
				throw new ImException("can't find login activity,did't you installed qq for pad?", e);
			}
		}
		return result;
	}

	@Override
	public void logout(boolean flag) throws ImException {
		try {
			imService.logout(flag);
		} catch (Exception e) {
			throw handleServiceDeath(e);
		}
	}

	/**
	 * 向群发送消息
	 * 
	 * @param msg
	 */
	@Override
	public void sendGroupMessage(GroupMessage msg) throws ImException {
		checkLoggedIn();
		// resendMessage checks login again and picks the service call by message type.
		resendMessage(msg);
	}

	/**
	 * 向讨论组发送消息
	 * 
	 * @param msg
	 */
	@Override
	public void sendDiscussMessage(DiscussMessage msg) throws ImException {
		checkLoggedIn();
		resendMessage(msg);
	}

	@Override
	public void resendMessage(Message msg) throws ImException {
		checkLoggedIn();
		try {
			msg.setSenderClient(senderClient);
			if (msg instanceof GroupMessage) {
				imService.sendGroupMessage((GroupMessage) msg);
			} else if (msg instanceof DiscussMessage) {
				imService.sendDiscussMessage((DiscussMessage) msg);
			} else if (msg instanceof StrangerMessage) {
				imService.sendStrangerMessage((StrangerMessage) msg);
			} else if (msg instanceof ChatMessage) {
				imService.sendMessage((ChatMessage) msg);
			}
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}
	
	@Override
	public void sendMessages(ChatMessage msg, List<String> uids)
			throws ImException {
		checkLoggedIn();
		try {
			imService.sendMessages(msg, uids);
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}
	
	@Override
	public void sendPacket(int type, long peeruin, int sessionId,
			byte[] data) throws ImException {
		checkLoggedIn();
		try {
			// Logs the command type in hex with the peer, session id and payload length; data must
			// be non-null because its length is read before the call.
			Logger.i("Test", "sendAVMessageData cmd:"+Integer.toHexString(type) + "peerUin:" + peeruin + "sessionId:" + sessionId + "length:" + data.length);
			imService.sendAVMessageData(type, peeruin, sessionId, data);
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	@Override
	public void getAVSessionAndSig(byte[] peeruin,
			byte[] key) throws ImException {
		checkLoggedIn();
		try {
			imService.getAVSessionAndSig(peeruin, key);
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		disconnect();
		super.finalize();
	};

	private void placeholder() {
	}

	/**
	 * Calls unbindService only when BOUND, since a pending or never-made bind has nothing to
	 * release here; an unbind failure is only logged, and the state ends as UNBIND in every case.
	 */
	public void disconnect() {
		if (bindStatus == BindStatus.BOUND) {
			try {
				mContext.unbindService(serviceConnection);
			} catch (Exception e) {
				Logger.e(TAG, "exception", e);
			}
		}
		// 设定为UNBIND状态
		setBindStatus(BindStatus.UNBIND);
    }

	@Override
	public int getImStatus() {
		return imStatus;
	}
	
	/**
	 * Notifies status listeners on the calling thread, and only on a real change: setting 3 when
	 * the status is already 3 does nothing, while going from 0 to 3 calls onDimensionChanged(0,
	 * 3).
	 */
	final void setImStatus(int status) {
		int oldStatus = imStatus;
        imStatus = status;
        if (imStatus != oldStatus) {
            notifyStatusChanged(oldStatus, imStatus);
        }
    }
	
	/**
	 * Throws an ImException with code 2 while a bind is pending and code 1 when unbound or when
	 * the status is 0; only BOUND with a nonzero status passes.
	 */
	protected void checkLoggedIn() throws ImException {
		if (bindStatus == BindStatus.BINDING) {
			ImException e = new ImException("Im Service is binding.");
			e.code = 2;
			throw e;
		}
		if (bindStatus == BindStatus.UNBIND || imStatus == 0) {
			ImException e = new ImException("User is not login.");
			e.code = 1;
			throw e;
		}
	}
	
	@Override
	public synchronized void addStatusListener(DimensionListener listener) {
		if (imStatusListeners == null) {
			imStatusListeners = new DimensionListener[] {listener };
		} else {
			int length = imStatusListeners.length;
			DimensionListener[] buf = new DimensionListener[length + 1];
			System.arraycopy(imStatusListeners, 0, buf, 0, length);
			buf[length] = listener;
			imStatusListeners = buf;
		}
    }

	@Override
	public synchronized void removeStatusListener(DimensionListener listener) {
		if (imStatusListeners != null) {
			int pos = -1;
			for (int i = imStatusListeners.length-1; i >= 0; i--) {
				if (imStatusListeners[i].equals(listener)) {
					pos = i;
					break;
				}
			}

			if (pos != -1) {
				DimensionListener[] buf = new DimensionListener[imStatusListeners.length - 1];
				System.arraycopy(imStatusListeners, 0, buf, 0, pos);
				// Skipped when the removed entry was the last one, since nothing after it needs
				// shifting.
				if (pos + 1 < imStatusListeners.length) {
					System.arraycopy(imStatusListeners, pos+1, buf, pos, buf.length - pos);
				}
				imStatusListeners = buf;
			}
		}
    }

	/**
	 * Reads the field once into a local, so an add or remove that swaps the array does not change
	 * this loop.
	 */
	private void notifyStatusChanged(int oldStatus, int newStatus) {
		if (imStatusListeners != null) {
			DimensionListener[] listeners = imStatusListeners;
			for (DimensionListener listener : listeners) {
				listener.onDimensionChanged(oldStatus, newStatus);
			}
		}
	}

	@Override
	public BaseQQInfo getMyQQInfo() throws ImException {
		checkLoggedIn();
		try {
			return imService.getMyQQInfo();
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	@Override
    public synchronized void addContactListener(ContactChangeListener listener) {
        if (imEventListeners == null) {
            imEventListeners = new ContactChangeListener[] {listener};
        } else {
            int length = imEventListeners.length;
            ContactChangeListener[] buf = new ContactChangeListener[length + 1];
            System.arraycopy(imEventListeners, 0, buf, 0, length);
            buf[length] = listener;
            imEventListeners = buf;
        }
    }

    @Override
    public synchronized void removeContactListener(ContactChangeListener listener) {
        if (imEventListeners != null) {
            int pos = -1;
            for (int i = imEventListeners.length-1; i >= 0; i--) {
                if (imEventListeners[i].equals(listener)) {
                    pos = i;
                    break;
                }
            }

            if (pos != -1) {
                ContactChangeListener[] buf = new ContactChangeListener[imEventListeners.length - 1];
                System.arraycopy(imEventListeners, 0, buf, 0, pos);
                if (pos + 1 < imEventListeners.length) {
                    System.arraycopy(imEventListeners, pos + 1, buf, pos, buf.length - pos);
                }
                imEventListeners = buf;
            }
        }
    }
	
	/**
	 * Wraps one buddy in an array for the multi-buddy notification.
	 */
	public void notifyBuddyOnlineStatus(BuddyInfo buddyInfo) {
		notifyBuddyOnlineStatusChanged(new BuddyInfo[] {buddyInfo });
	}

	/**
	 * Each notify method below works the same way. Called off mThread, it posts a task carrying
	 * its arguments to mHandler; called on mThread, it calls every registered listener directly.
	 * This one passes the status code to onStatusCode.
	 */
	final void notifyLoginStatusChanged(int status) {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new FriendStatTask(this, status));
		} else {
			if (imEventListeners != null) {
				ContactChangeListener[] listeners = imEventListeners;
				for (ContactChangeListener listener : listeners) {
					listener.onStatusCode(status);
				}
			}
		}
	}

	void notifyBuddySigChanged(Pair[] sigInfos) {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new BuddySigTask(this, sigInfos));
		} else {
			if (imEventListeners != null) {
				ContactChangeListener[] listeners = imEventListeners;
				for (ContactChangeListener listener : listeners) {
					listener.onBuddySigChanged(sigInfos);
				}
			}
		}
	}

	void notifyGroupMaskSetup(GroupMaskData data) {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new GroupMaskTask(this, data));
		} else {
			if (imEventListeners != null) {
				ContactChangeListener[] listeners = imEventListeners;
				for (ContactChangeListener listener : listeners) {
					listener.onGroupMaskSetup(data);
				}
			}
		}
	}

	void notifyBuddyOnlineStatusChanged(BuddyInfo[] infos) {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new BuddyOnlineTask(this, infos));
		} else {
			if (imEventListeners != null) {
				ContactChangeListener[] listeners = imEventListeners;
				for (ContactChangeListener listener : listeners) {
					listener.onBuddyOnlineStatusChanged(infos);
				}
			}
		}
	}

	void notifyGroupInfoChanged(GroupInfo info) {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new GroupInfoTask(this, info));
		} else {
			if (imEventListeners != null) {
				ContactChangeListener[] listeners = imEventListeners;
				for (ContactChangeListener listener : listeners) {
					listener.onGroupInfoChanged(info);
				}
			}
		}
	}

	void notifyDiscussInfoChanged(DiscussInfo info) {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new DiscussInfoTask(this, info));
		} else {
			if (imEventListeners != null) {
				ContactChangeListener[] listeners = imEventListeners;
				for (ContactChangeListener listener : listeners) {
					listener.onDiscussInfoChanged(info);
				}
			}
		}
	}

	/**
	 * Its off-thread task, ContactsChangedTask, calls this method again from mHandler, where the
	 * thread check passes and the listeners are reached.
	 */
	void notifyRecentContactChanged(Contact[] uins) {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new ContactsChangedTask(this, uins));
		} else {
			if (imEventListeners != null) {
				ContactChangeListener[] listeners = imEventListeners;
				for (ContactChangeListener listener : listeners) {
					listener.onRecentContactChanged(uins);
				}
			}
		}
	}

	/**
	 * Message listeners get only a signal with no payload.
	 */
	final void notifyNewChatMessage() {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new ChatMessageTask(this));
		} else {
			if (messageListeners != null) {
				MessageListener[] listeners = messageListeners;
				for (MessageListener listener : listeners) {
					listener.onNewChatMessageReceived();
				}
			}
		}
	}

	final void notifyNewSystemMessage() {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new SystemMessageTask(this));
		} else {
			if (messageListeners != null) {
				MessageListener[] listeners = messageListeners;
				for (MessageListener listener : listeners) {
					listener.onNewSystemMessageReceived();
				}
			}
		}
	}

	final void notifyBuddyRemarkChanged(BuddyInfo buddyInfo) {
		if (Thread.currentThread() != mThread) {
			mHandler.post(new BuddyRemarkTask(this, buddyInfo));
		} else {
			if (imEventListeners != null) {
				ContactChangeListener[] listeners = imEventListeners;
				for (ContactChangeListener listener : listeners) {
					listener.onBuddyRemarkChanged(buddyInfo);
				}
			}
		}
	}

	/**
	 * Each of the four list getters checks login first and turns a RemoteException into a thrown
	 * ImException through handleServiceDeath.
	 */
	@Override
	public BuddyList getBuddyList() throws ImException {
		checkLoggedIn();
		try {
			return imService.getBuddyList();
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	@Override
	public GroupList getGroupList() throws ImException {
		checkLoggedIn();
		try {
			return imService.getGroupList();
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	@Override
	public DiscussList getDiscussList() throws ImException {
		checkLoggedIn();
		try {
			return imService.getDiscussList();
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	@Override
	public RecentContact getRecentContact() throws ImException {
		checkLoggedIn();
		try {
			return imService.getRecentContact();
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}
	
	/**
	 * Drops the proxy, unbinds and posts a FriendListResetTask, then returns rather than throws an
	 * ImException with code 1. Callers that throw the result propagate it. uploadChatImage and the
	 * two detail-info calls only call it, so their callers see a normal return.
	 */
	protected ImException handleServiceDeath(final Exception cause) {
		imService = null;
		disconnect();
		
		ImException exception = new ImException("service is dead..");
		exception.code = 1;
		// Posted so that the reset task runs on mHandler's thread, whichever thread met the
		// failure.
		mHandler.post(new FriendListResetTask(this));
		return exception;
	}

	@Override
	public void addMessageListener(MessageListener listener) {
		if (messageListeners == null) {
			messageListeners = new MessageListener[] {listener };
		} else {
			int length = messageListeners.length;
			MessageListener[] buf = new MessageListener[length + 1];
			System.arraycopy(messageListeners, 0, buf, 0, length);
			buf[length] = listener;
			messageListeners = buf;
		}
	}

	@Override
	public void removeMessageListener(MessageListener listener) {
		if (messageListeners != null) {
			int pos = -1;
			for (int i = messageListeners.length-1; i >= 0; i--) {
				if (messageListeners[i].equals(listener)) {
					pos = i;
					break;
				}
			}

			if (pos != -1) {
				MessageListener[] buf = new MessageListener[messageListeners.length - 1];
				System.arraycopy(messageListeners, 0, buf, 0, pos);
				if (pos + 1 < messageListeners.length) {
					System.arraycopy(messageListeners, pos+1, buf, pos, buf.length - pos);
				}
				messageListeners = buf;
			}
		}
	}

	@Override
	public Bundle uploadChatImage(String filePath, boolean force, boolean friend, String imageSign, IImageUploadProcessListener httpCallback) throws ImException {
		checkLoggedIn();
		
		try {
			return imService.uploadChatImage(filePath, force, friend, imageSign, httpCallback);
		} catch (RemoteException e) {
			handleServiceDeath(e);
		}
		return null;
	}
	
	public String getSenderClient() {
		return senderClient;
	}

	@Override
	public void getDiscussDetailInfo(String discussUin)
			throws ImException {
		checkLoggedIn();
		try {
			imService.getDiscussDetailInfo(discussUin);
		} catch (RemoteException e) {
			handleServiceDeath(e);
		}
	}

	@Override
	public void getGroupDetailInfo(String groupCode) throws ImException {
		checkLoggedIn();
		try {
			imService.getGroupDetailInfo(groupCode);
		} catch (RemoteException e) {
			handleServiceDeath(e);
		}
	}
	
	// XXX: ServiceConnection
    protected void onServiceConnected(ComponentName name, IBinder ibinder) {
        Logger.v("ImManagerService", "onServiceConnected");
    	// Wraps the binder and registers imListener before setting BOUND, so no call gets through
    	// checkLoggedIn before the listener is registered; if registration fails,
    	// handleServiceDeath returns the state to UNBIND.
    	imService = IImManager.Stub.asInterface(ibinder);
        try {
            imService.addListener(imListener);
        } catch (RemoteException e) {
            handleServiceDeath(e);
            return;
        }
        setBindStatus(BindStatus.BOUND);
        try {
        	// The first status read happens after BOUND is set, so status listeners that call back
        	// into the manager find it usable.
        	setImStatus(imService.getLoginStatus());
		} catch (RemoteException e) {
			Logger.e("ImManager", "service romote exception.", e);
			handleServiceDeath(e);
		}
        Logger.v("ImManagerService", "BindStatus.BOUND");
    }

    protected void onServiceDisconnected(ComponentName name) {
        // The status is reset to 0 first, so status listeners hear the logout while the state is
        // still BOUND; then the proxy is dropped and disconnect unbinds.
        setImStatus(0);
        imService = null;
        disconnect();
    }

    @Override
	public BuddyInfo findBuddy(String userId) throws ImException {
		checkLoggedIn();
		try {
			return imService.getBuddyExtInfo(userId);
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

    public int getFriendListStatus() throws ImException {
    	checkLoggedIn();
		try {
			return imService.getFriendListStatus();
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
    }
    
    public BindStatus getBindStatus() {
        return bindStatus;
    }

    /**
     * Only assigns the value; unlike setImStatus, no listener is told of bind-state changes.
     */
    protected void setBindStatus(BindStatus status) {
    	if (bindStatus != status) {
    		bindStatus = status;
    	}
	}
    
	@Override
	public void sendChatMessage(ChatMessage msg) throws ImException {
		checkLoggedIn();
		try {
			msg.setSenderClient(senderClient);
			imService.showMessage(msg);
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}
	
	@Override
	public List<Message> getChatMessage(String host, int offset, int count)
			throws ImException {
		checkLoggedIn();
		try {
			return imService.getChatMessage(host, offset, count);
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}
	
	@Override
	public int getChatMessageCount(String host) throws ImException {
		checkLoggedIn();
		try {
			return imService.getChatMessageCount(host);
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}
	
	public void setSingleGroupMask(String groupCode, int gmask) throws ImException {
		checkLoggedIn();
		try {
			imService.setSingleGroupMask(groupCode, gmask);
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}
	

	public void setGlobelGroupMask(int gmask) throws ImException {
		checkLoggedIn();
		try {
			imService.setGlobelGroupMask(gmask);
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
    }
	
	public StrangerInfo getStrangerInfo(String uin) throws ImException {
		checkLoggedIn();
		try {
			return imService.getStrangerInfo(uin);
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	public void addStrangerInfo(String uin, String name, int source) throws ImException {
		checkLoggedIn();
		try {
			imService.addStrangerInfo(uin, name, source);
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}
	
	@Override
	public BuddyList refreshContactList() throws ImException {
		try {
			return imService.refreshContactList();
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	@Override
	public GroupList refreshGroupList() throws ImException {
		try {
			return imService.refreshGroupList();
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	@Override
	public DiscussList refreshDiscussList() throws ImException {
		try {
			return imService.refreshDiscussList();
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}
	
	/**
	 * Bind states of the service connection; see bindStatus for the transitions.
	 */
	public enum BindStatus {
		UNBIND, BINDING, BOUND
	}
}
