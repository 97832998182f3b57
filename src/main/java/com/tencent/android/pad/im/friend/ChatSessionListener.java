/*
 * Tracks every session of the login in messageSessions, with the message box split into
 * recentSessions for known contacts and strangerSessions for strangers, requests and system
 * entries. Nothing is loaded until the first onFriendListReady, which sets sessionReady. Until
 * then, incoming sessions and system messages are left to that load. DiscussListeners hear about
 * single sessions. SessionListeners receive the merged box from getSessions after each change.
 * Listener arrays are replaced on every add or remove, so a fire loop keeps the array it started
 * with.
 */
package com.tencent.android.pad.im.friend;

import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.callback.ImSessionCallback;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.ui.LoginSettings;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.SystemInfo;
import com.tencent.qplus.data.SystemMessage;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.service.BuddyAddMessage;
import com.tencent.qplus.task.TaskRunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The chat sessions of the logged-in account on the client side. It keeps its own copy of every
 * session with its contact (buddy, group, discussion or stranger) filled in, the message box
 * entries (sessions that got new messages since the box was last cleared) and the login settings,
 * and tells the screens about changes. It is built by ImManager on each login and fed by the IM
 * events; the sessions are first read from the service once the friend list is ready, because
 * contacts are looked up in it.
 */
public class ChatSessionListener implements ImSessionCallback, FriendManager.FriendListListener {

	/**
	 * Screens that show sessions (the widget's recent tab, the add-friend and system message
	 * dialogs). All calls come on the UI thread.
	 */
	public interface DiscussListener {
		/** The sessions are loaded and this listener's calls are ready to be used. */
		void onLoginReady();

		void onSessionsLoaded(ArrayList<MessageSession> sessions);

		void onSessionAdded(MessageSession session);

		void onSessionsUpdated(ArrayList<MessageSession> sessions);

		void onSessionRemoved(MessageSession session);

		void onSessionChanged(MessageSession session);

		void onChatHistoryCleared();
	}

	/**
	 * The message box: told with getSessions() whenever its entries change.
	 */
	public interface SessionListener {
		void onMessageSessionsChanged(ArrayList<MessageSession> sessions);
	}

	/**
	 * Handlers offered each new system message (video commands, for example). A true result means
	 * the handler took the message over.
	 */
	public interface SystemMessageListener {
		boolean onNewSystemMessage(Message message);
	}

	private static final String TAG = "ChatSessionListener";

	/**
	 * Kept across logins: the handlers live as long as the application, while a new
	 * ChatSessionListener is built on each login.
	 */
	private static SystemMessageListener[] systemMessageListeners;

	private final ImManagerImpExt im;
	private final FriendManager contactData;

	/** Every chat session of this login, in the order they were opened. */
	private final ArrayList<MessageSession> messageSessions = new ArrayList<MessageSession>();
	/** Message box entries of buddies, groups and discussions. */
	private final ArrayList<MessageSession> recentSessions = new ArrayList<MessageSession>();
	/** Message box entries of strangers (temporary chats, add-friend requests) and unshown system messages. */
	private final ArrayList<MessageSession> strangerSessions = new ArrayList<MessageSession>();

	/**
	 * Null until the first add; the fire methods check for null before looping.
	 */
	private DiscussListener[] discussListeners;
	private SessionListener[] sessionListeners;

	/**
	 * Replaced as a whole by onSettingsChanged; never null after construction.
	 */
	private LoginSettings loginSettings;
	/**
	 * Set once by the first onFriendListReady and never reset; a new login builds a new instance.
	 */
	private boolean sessionReady = false;

	ChatSessionListener(ImManagerImpExt im, FriendManager contactData) {
		this.im = im;
		this.contactData = contactData;
		// Settings are read at once, so getLoginSettings has a value before any session is loaded.
		onSettingsChanged();
	}

	/**
	 * Copy on write, as in FriendManager: a fire loop keeps the array it started with.
	 */
	public static synchronized void addSystemMessageListener(SystemMessageListener listener) {
		// The same listener added twice is stored twice and offered each message twice.
		if (systemMessageListeners == null) {
			systemMessageListeners = new SystemMessageListener[] { listener };
		} else {
			SystemMessageListener[] newListeners = new SystemMessageListener[systemMessageListeners.length + 1];
			System.arraycopy(systemMessageListeners, 0, newListeners, 0, systemMessageListeners.length);
			newListeners[systemMessageListeners.length] = listener;
			systemMessageListeners = newListeners;
		}
	}

	/**
	 * Not synchronized, unlike the static variant; duplicates are kept and called once per entry.
	 */
	public void addDiscussListener(DiscussListener listener) {
		if (discussListeners == null) {
			discussListeners = new DiscussListener[] { listener };
		} else {
			DiscussListener[] newListeners = new DiscussListener[discussListeners.length + 1];
			System.arraycopy(discussListeners, 0, newListeners, 0, discussListeners.length);
			newListeners[discussListeners.length] = listener;
			discussListeners = newListeners;
		}
	}

	/**
	 * Removes the last matching occurrence; an unknown listener changes nothing.
	 */
	public void removeDiscussListener(DiscussListener listener) {
		if (discussListeners != null) {
			// The search runs from the end: with [A, B, A], removing A gives idx 2 and the result
			// [A, B]. Removing the last listener leaves an empty array, not null.
			int idx = -1;
			for (int i = discussListeners.length - 1; i >= 0; i--) {
				if (discussListeners[i].equals(listener)) {
					idx = i;
					break;
				}
			}
			if (idx != -1) {
				DiscussListener[] newListeners = new DiscussListener[discussListeners.length - 1];
				System.arraycopy(discussListeners, 0, newListeners, 0, idx);
				System.arraycopy(discussListeners, idx + 1, newListeners, idx, newListeners.length - idx);
				discussListeners = newListeners;
			}
		}
	}

	public void addSessionListener(SessionListener listener) {
		if (sessionListeners == null) {
			sessionListeners = new SessionListener[] { listener };
		} else {
			SessionListener[] newListeners = new SessionListener[sessionListeners.length + 1];
			System.arraycopy(sessionListeners, 0, newListeners, 0, sessionListeners.length);
			newListeners[sessionListeners.length] = listener;
			sessionListeners = newListeners;
		}
	}

	/** The buddy, group, discussion and recent contact lists of this login. */
	public FriendManager getContactData() {
		return contactData;
	}

	/** True once the sessions have been read from the service. */
	public boolean isSessionReady() {
		return sessionReady;
	}

	/**
	 * The live list is returned, not a copy.
	 */
	public ArrayList<MessageSession> getMessageSessions() {
		return messageSessions;
	}

	/** The session with uin, or null. */
	public MessageSession getMessageSession(String uin) {
		// A linear search that returns the first session with this uin; a null uin matches
		// nothing.
		for (MessageSession session : messageSessions) {
			if (session.uin.equals(uin)) {
				return session;
			}
		}
		return null;
	}

	public ArrayList<MessageSession> getRecentSessions() {
		return recentSessions;
	}

	public ArrayList<MessageSession> getStrangerSessions() {
		return strangerSessions;
	}

	/**
	 * All message box entries, the stranger, request and system entries first, then the chats; each
	 * part runs from the oldest news to the latest. Clearing the two lists empties the box; a chat
	 * whose history was cleared has no message to show and is left out.
	 */
	public ArrayList<MessageSession> getSessions() {
		// For example, strangers [S1] and chats [R1 with no messages, R2] give [S1, R2]. The
		// result is a new list, so callers may keep it.
		ArrayList<MessageSession> sessions = new ArrayList<MessageSession>(recentSessions.size() + strangerSessions.size());
		sessions.addAll(strangerSessions);
		sessions.addAll(recentSessions);
		for (Iterator<MessageSession> it = sessions.iterator(); it.hasNext();) {
			if (it.next().messages.isEmpty()) {
				it.remove();
			}
		}
		return sessions;
	}

	public LoginSettings getLoginSettings() {
		return loginSettings;
	}

	/** Reads the account's settings again after the settings screen changed them. */
	public void onSettingsChanged() {
		// The settings are per account, keyed by the own uin.
		loginSettings = new LoginSettings().loadFromPreferences(BaseDesktopApplication.instance, ImManager.getMyInfo().getUin());
	}

	/**
	 * The contact details of a stranger became known (for example from an add-friend request):
	 * its sessions show them from now on.
	 */
	public void setStrangerInfo(StrangerInfo info) {
		// Only sessions still aimed at a stranger take the new info; a session already showing a
		// buddy keeps it.
		for (MessageSession session : messageSessions) {
			if (session.uin.equals(info.getUin()) && session.target instanceof StrangerInfo) {
				session.target = info;
				fireSessionChanged(session);
			}
		}
		// Box entries such as requests are separate objects from the chat sessions, so they are
		// updated here as well, without a per-session event.
		for (MessageSession session : strangerSessions) {
			if (session.uin.equals(info.getUin())) {
				session.target = info;
			}
		}
		// The box listeners are told even when no session matched.
		fireMessageSessionsChanged();
	}

	/**
	 * The system message with this info has been shown, so it is no longer pending. Infos are
	 * compared by title and text, since the shown one is a parcelled copy.
	 */
	public void updateSystemInfo(SystemInfo info) {
		// Every matching entry is removed, so two identical pending messages both go.
		for (Iterator<MessageSession> it = strangerSessions.iterator(); it.hasNext();) {
			BaseInfo pending = it.next().target;
			if (pending instanceof SystemInfo && equal(((SystemInfo) pending).getTitle(), info.getTitle())
					&& equal(((SystemInfo) pending).getMsgContent(), info.getMsgContent())) {
				it.remove();
			}
		}
		fireMessageSessionsChanged();
	}

	/**
	 * Writes a video call notice into the chat with uin, as a video-call line (show type 2):
	 * isSender false for a request from the friend, true for one sent to the friend.
	 */
	public void notifyVideoRequest(String uin, boolean isSender) throws ImException {
		String myUin = ImManager.getMyInfo().getUin();
		// When the own side sends, the message goes from myUin to uin; otherwise it goes from uin
		// to myUin. The time is now.
		ChatMessage message = new ChatMessage(0, 2, isSender ? myUin : uin, isSender ? uin : myUin, isSender,
				System.currentTimeMillis());
		String text = isSender ? "您发起了视频聊天请求." : "您的好友请求与您视频聊天.";
		message.contents = new MessageContent[] { new MessageContent.MessageContentText(text) };
		// An ImException from sending reaches the caller.
		im.sendChatMessage(message);
	}

	// FriendManager.FriendListListener

	/**
	 * Reads the sessions, and the add-friend requests that came while offline, once the contacts
	 * are there to name them. Only the first ready event loads; later ones (the list reloaded)
	 * keep the sessions.
	 */
	@Override
	public void onFriendListReady() {
		// A reload of the friend list fires again; the sessions already held are kept as they are.
		if (sessionReady) {
			return;
		}
		try {
			// If this or getSystemMessages throws, whatever was added before stays, sessionReady
			// is still set, and listeners are told. Nothing is retried.
			List<MessageSession> sessions = im.getChatSessions();
			for (MessageSession incoming : sessions) {
				MessageSession session = createSession(incoming);
				messageSessions.add(session);
				// Only sessions with unread messages enter the box, in the service's order, so the
				// last one read ends up newest.
				if (session.unRead > 0) {
					addToMessageBox(session);
				}
			}
			List<Message> messages = im.getSystemMessages();
			for (Message message : messages) {
				addSystemMessage(message);
			}
		} catch (ImException e) {
			Logger.logException(TAG, e);
		}
		sessionReady = true;
		// Every listener gets onSessionsLoaded before any gets onLoginReady.
		if (discussListeners != null) {
			for (DiscussListener l : discussListeners) {
				l.onSessionsLoaded(messageSessions);
			}
			for (DiscussListener l : discussListeners) {
				l.onLoginReady();
			}
		}
		fireMessageSessionsChanged();
	}

	/**
	 * Nothing to do: sessions hold their contact objects, and a new buddy is handled in
	 * onInfoChanged.
	 */
	@Override
	public void onListChanged(int type) {
	}

	/**
	 * A stranger added as buddy: its sessions now show the buddy.
	 */
	@Override
	public void onInfoChanged(int type, BaseInfo... infos) {
		// Only BUDDY_ADDED is handled here; other info changes leave sessions as they are.
		if (type == FriendManager.BUDDY_ADDED) {
			for (BaseInfo info : infos) {
				BuddyInfo buddy = contactData.getBuddyList().findBuddyInfo(info.getUin());
				MessageSession session = getMessageSession(info.getUin());
				if (buddy != null && session != null && session.target instanceof StrangerInfo) {
					session.target = buddy;
					// The session moves only if it was in the stranger part. addToMessageBox then
					// puts it at the end of recentSessions, since its target is now a buddy.
					// Request entries are separate objects and stay.
					if (strangerSessions.remove(session)) {
						addToMessageBox(session);
						fireMessageSessionsChanged();
					}
					fireSessionChanged(session);
				}
			}
		}
	}

	// ImSessionCallback

	/**
	 * Merges the new messages into the sessions and puts sessions with new incoming messages in
	 * the message box. Before the sessions are loaded the messages are left to the first load,
	 * which reads them from the service. The answer names the groups this client keeps quiet
	 * (masked groups), so the service posts no notice for them.
	 */
	@Override
	public String[] onChatSessionAdded(List<MessageSession> sessions) {
		// The quiet list is worked out even before the sessions are loaded, so masked groups get
		// no notice in either case.
		ArrayList<String> quiet = new ArrayList<String>();
		for (MessageSession incoming : sessions) {
			if (contactData.getGroupList().isGroup(incoming.uin) && isMasked(incoming.uin)) {
				quiet.add(incoming.uin);
			}
		}
		if (sessionReady) {
			ArrayList<MessageSession> updated = new ArrayList<MessageSession>(sessions.size());
			for (MessageSession incoming : sessions) {
				MessageSession session = getMessageSession(incoming.uin);
				if (session == null) {
					session = createSession(incoming);
					messageSessions.add(session);
					fireSessionAdded(session);
				} else {
					// For a known session, the new messages are appended and the unread counts add
					// up: 2 unread plus an incoming 3 gives 5.
					session.messages.addAll(incoming.messages);
					session.unRead += incoming.unRead;
					fireSessionChanged(session);
				}
				// The incoming count decides, not the total, so a batch with no unread message
				// leaves the session where it is in the box.
				if (incoming.unRead > 0) {
					addToMessageBox(session);
				}
				updated.add(session);
			}
			// Sessions come in incoming order; a uin that appears twice in one batch is listed
			// twice.
			if (discussListeners != null) {
				for (DiscussListener l : discussListeners) {
					l.onSessionsUpdated(updated);
				}
			}
			fireMessageSessionsChanged();
		}
		return quiet.toArray(new String[quiet.size()]);
	}

	@Override
	public void onChatSessionCleared(String uin) {
		MessageSession session = getMessageSession(uin);
		if (session != null) {
			// The session stays in its box list, but getSessions leaves it out now that it has no
			// messages.
			session.messages.clear();
			session.unRead = 0;
			fireSessionChanged(session);
			fireMessageSessionsChanged();
		}
	}

	@Override
	public void onChatSessionReaded(String... uins) {
		// A read session keeps its messages and its place in the box; only the count is reset. The
		// box listeners are told once, even if no uin matched.
		for (String uin : uins) {
			MessageSession session = getMessageSession(uin);
			if (session != null) {
				session.unRead = 0;
				fireSessionChanged(session);
			}
		}
		fireMessageSessionsChanged();
	}

	/**
	 * May come on a binder thread; the lists are only changed on the UI thread.
	 */
	@Override
	public void onChatSessionRemoved(String uin) {
		// Off the UI thread, the uin is handed to TaskRunner.post and nothing changes now; the
		// lists are only touched when this runs on the UI thread.
		if (!TaskRunner.isUiThread()) {
			TaskRunner.post(new SessionRemovedRunnable(this, uin));
			return;
		}
		MessageSession session = getMessageSession(uin);
		if (session != null) {
			// The session goes from the full list and from whichever box part holds it.
			messageSessions.remove(session);
			recentSessions.remove(session);
			strangerSessions.remove(session);
			if (discussListeners != null) {
				for (DiscussListener l : discussListeners) {
					l.onSessionRemoved(session);
				}
			}
			fireMessageSessionsChanged();
		}
	}

	/**
	 * The handlers are offered the message first; add-friend requests and system messages are then
	 * kept for the message box. True when a handler took the message over.
	 */
	@Override
	public boolean onNewSystemMessage(Message msg) {
		boolean handled = false;
		// A local copy keeps this loop on one array even if a listener is added meanwhile.
		SystemMessageListener[] listeners = systemMessageListeners;
		if (listeners != null) {
			for (SystemMessageListener l : listeners) {
				// With |= every handler is offered the message, even after an earlier one has
				// taken it.
				handled |= l.onNewSystemMessage(msg);
			}
		}
		// Before the sessions are ready, the message is not kept here; the first load reads the
		// system messages from the service.
		if (!handled && sessionReady && addSystemMessage(msg)) {
			fireMessageSessionsChanged();
		}
		return handled;
	}

	@Override
	public void onChatHistoryCleared() {
		// The box lists are not emptied, but every chat now has no messages, so getSessions drops
		// them all. Request and system entries are separate objects with their own messages, so
		// they remain.
		for (MessageSession session : messageSessions) {
			session.messages.clear();
			session.unRead = 0;
		}
		if (discussListeners != null) {
			for (DiscussListener l : discussListeners) {
				l.onChatHistoryCleared();
			}
		}
		fireMessageSessionsChanged();
	}

	/**
	 * An add-friend request becomes a request entry of the message box (type 1, the stranger as
	 * target); a system message becomes a system entry (type 2, its SystemInfo as target) until it is
	 * shown. Other messages are not kept.
	 */
	private boolean addSystemMessage(Message msg) {
		if (msg instanceof BuddyAddMessage) {
			BuddyAddMessage request = (BuddyAddMessage) msg;
			StrangerInfo stranger = request.getStranger();
			// A request without stranger details gets a bare stranger carrying the sender's uin.
			if (stranger == null) {
				stranger = new StrangerInfo();
				stranger.setUin(request.getFromUin());
			}
			MessageSession session = new MessageSession(stranger, MessageSession.TYPE_BUDDY_ADD_SESSION);
			session.uin = request.getFromUin();
			session.messages.add(request);
			// Each request is a new entry with one unread, even a second one from the same uin.
			session.unRead = 1;
			strangerSessions.add(session);
			return true;
		} else if (msg instanceof SystemMessage) {
			// The entry stays until updateSystemInfo matches its title and text.
			MessageSession session = new MessageSession(((SystemMessage) msg).getSysInfo(), 2);
			session.messages.add(msg);
			session.unRead = 1;
			strangerSessions.add(session);
			return true;
		}
		return false;
	}

	/**
	 * The client's copy of a session from the service, with its contact filled in. The messages
	 * are shared, the list is its own.
	 */
	private MessageSession createSession(MessageSession incoming) {
		// The contact is looked up once here; later only a buddy addition, via onInfoChanged,
		// replaces it.
		MessageSession session = new MessageSession(findTarget(incoming.uin), incoming.getGuinFromStranger(), incoming.type,
				incoming.isDiscuss());
		session.uin = incoming.uin;
		session.messages.addAll(incoming.messages);
		session.unRead = incoming.unRead;
		return session;
	}

	/**
	 * Buddy, group, discussion, then the stranger the service knows; an unknown uin gets a bare
	 * stranger with only the uin.
	 */
	private BaseInfo findTarget(String uin) {
		// The order decides: a uin found among the buddies is never looked up as a group or
		// discussion.
		BuddyInfo buddy = contactData.getBuddyList().findBuddyInfo(uin);
		if (buddy != null) {
			return buddy;
		}
		GroupInfo group = contactData.getGroupList().getGroupInfo(uin);
		if (group != null) {
			return group;
		}
		DiscussInfo discuss = contactData.getDiscussList().getDiscussInfo(uin);
		if (discuss != null) {
			return discuss;
		}
		StrangerInfo stranger = null;
		try {
			// A failed lookup is logged, and the bare stranger below is used, so a session is
			// always built.
			stranger = im.getStrangerInfo(uin);
		} catch (ImException e) {
			Logger.logException(TAG, e);
		}
		if (stranger == null) {
			stranger = new StrangerInfo();
			stranger.setUin(uin);
		}
		return stranger;
	}

	/**
	 * The session moves to the end of its part of the box, where the latest news is.
	 */
	private void addToMessageBox(MessageSession session) {
		// The target's type picks the part. Removing then adding moves the session to the end:
		// recent [A, B, C] with A added again gives [B, C, A].
		ArrayList<MessageSession> box = session.target instanceof StrangerInfo ? strangerSessions : recentSessions;
		box.remove(session);
		box.add(session);
	}

	/**
	 * A group is quiet when all groups are masked, or when groups follow their own setting and
	 * this one does not receive.
	 */
	private boolean isMasked(String groupUin) {
		GroupMaskData mask = contactData.getGroupList().getGroupMaskData();
		// A global setting of not receiving quiets every group. The per-group setting counts only
		// when the global setting says to use it; in that case a group set to not receive is quiet
		// and the rest are not.
		return mask.globalMask == GroupMaskData.GlOBALGROUPMASK_NOT_RECEIVE
				|| (mask.globalMask == GroupMaskData.GlOBALGROUPMASK_USE_SIG_CONFIG
						&& mask.getSigGroupMaskValue(groupUin) == GroupMaskData.SIGBALGROUPMASK_NOT_RECEIVE);
	}

	private void fireSessionAdded(MessageSession session) {
		if (discussListeners != null) {
			for (DiscussListener l : discussListeners) {
				l.onSessionAdded(session);
			}
		}
	}

	private void fireSessionChanged(MessageSession session) {
		if (discussListeners != null) {
			for (DiscussListener l : discussListeners) {
				l.onSessionChanged(session);
			}
		}
	}

	/**
	 * The box is built once per event and the same list is given to every listener; nothing is
	 * built when no listener is registered.
	 */
	private void fireMessageSessionsChanged() {
		if (sessionListeners != null) {
			ArrayList<MessageSession> sessions = getSessions();
			for (SessionListener l : sessionListeners) {
				l.onMessageSessionsChanged(sessions);
			}
		}
	}

	private static boolean equal(String a, String b) {
		// A null-tolerant compare: two nulls are equal, and a null never equals a string.
		return a == null ? b == null : a.equals(b);
	}
}
