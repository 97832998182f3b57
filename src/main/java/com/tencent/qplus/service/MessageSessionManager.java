package com.tencent.qplus.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.android.pad.im.MessageSession;
import com.tencent.android.pad.im.StrangerMessage;
import com.tencent.qplus.data.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps the chat sessions and the system messages of the signed-in account. Messages reach it
 * through the message database: every batch the database saves is read back here (by id, after
 * the last one seen), grouped into sessions by peer and handed to the listeners. Messages saved
 * before startReceiving wait in the database until then.
 */
public class MessageSessionManager {

	/** rows read from the database at a time */
	private static final int PAGE_SIZE = 50;

	/**
	 * Told about chat sessions: new messages, cleared and removed sessions, sessions read.
	 */
	public interface ChatSessionListener {
		/**
		 * @param sessions one session per peer holding only the new messages, unRead counting the
		 *            new incoming ones
		 * @return the uins (masked groups) whose new messages post no notice; their messages
		 *         still go into the sessions
		 */
		String[] onChatSessionAdded(List<MessageSession> sessions);

		void onChatSessionCleared(String uin);

		void onChatSessionReaded(String... uins);

		void onChatSessionRemoved(String uin);
	}

	public interface SystemMessageListener {
		/**
		 * @return true when a listener has taken over the message
		 */
		boolean onNewSystemMessage(Message msg);
	}

	private final MessageDao database;
	/** sessions by peer uin, in the order they were opened */
	private final LinkedHashMap<String, MessageSession> sessions = new LinkedHashMap<String, MessageSession>();
	private final ArrayList<Message> systemMessages = new ArrayList<Message>();
	private ChatSessionListener chatSessionListener;
	private SystemMessageListener systemMessageListener;
	/**
	 * Keeps the id of the last chat message loaded (LAST_CHAT_MESSAGE_ID_KEY), which clearing a
	 * chat's history (MessageDao) lowers to the highest id left.
	 */
	private final SharedPreferences prefs;
	private long lastSystemMessageId;
	private boolean receiving = false;

	/**
	 * Only messages saved from now on count as new; the history already in the database does not.
	 * uin is the account the database belongs to.
	 */
	public MessageSessionManager(String uin, MessageDao database) {
		this.database = database;
		prefs = ImManagerService.sAppContext.getSharedPreferences("Message." + uin, Context.MODE_PRIVATE);
		prefs.edit().putLong(MessageDao.LAST_CHAT_MESSAGE_ID_KEY, database.getMaxMessageId()).commit();
		List<Message> page;
		while (!(page = database.getSystemMessageAfter(lastSystemMessageId, 0, PAGE_SIZE)).isEmpty()) {
			lastSystemMessageId = page.get(page.size() - 1).getId();
		}
	}

	public void setChatSessionListener(ChatSessionListener listener) {
		this.chatSessionListener = listener;
	}

	public void setSystemMessageListener(SystemMessageListener listener) {
		this.systemMessageListener = listener;
	}

	/**
	 * From now on saved messages are delivered; the ones that arrived before are delivered at once.
	 */
	public void startReceiving() {
		receiving = true;
		loadChatMessages();
		loadSystemMessages();
	}

	/**
	 * Reads the chat messages saved since the last call and reports them per peer.
	 */
	public void loadChatMessages() {
		if (!receiving) {
			return;
		}
		LinkedHashMap<String, MessageSession> added = new LinkedHashMap<String, MessageSession>();
		List<Message> page;
		long lastChatMessageId = prefs.getLong(MessageDao.LAST_CHAT_MESSAGE_ID_KEY, 0);
		while (!(page = database.getChatMessageAfter(lastChatMessageId, 0, PAGE_SIZE)).isEmpty()) {
			for (Message message : page) {
				lastChatMessageId = Math.max(lastChatMessageId, message.getId());
				String peer = message.isSender() ? message.getToUin() : message.getFromUin();
				MessageSession session = added.get(peer);
				if (session == null) {
					session = newSession(peer, message);
					added.put(peer, session);
				}
				session.messages.add(message);
				if (!message.isSender()) {
					session.unRead++;
				}
			}
		}
		if (added.isEmpty()) {
			return;
		}
		prefs.edit().putLong(MessageDao.LAST_CHAT_MESSAGE_ID_KEY, lastChatMessageId).commit();
		List<MessageSession> list = new ArrayList<MessageSession>(added.values());
		if (chatSessionListener != null) {
			chatSessionListener.onChatSessionAdded(list);
		}
		synchronized (sessions) {
			for (MessageSession session : list) {
				MessageSession known = sessions.get(session.uin);
				if (known == null) {
					sessions.put(session.uin, session);
				} else {
					known.messages.addAll(session.messages);
					known.unRead += session.unRead;
				}
			}
		}
	}

	/**
	 * Reads the system messages saved since the last call and reports each one.
	 */
	public void loadSystemMessages() {
		if (!receiving) {
			return;
		}
		List<Message> page;
		while (!(page = database.getSystemMessageAfter(lastSystemMessageId, 0, PAGE_SIZE)).isEmpty()) {
			for (Message message : page) {
				lastSystemMessageId = Math.max(lastSystemMessageId, message.getId());
				synchronized (systemMessages) {
					systemMessages.add(message);
				}
				if (systemMessageListener != null) {
					systemMessageListener.onNewSystemMessage(message);
				}
			}
		}
	}

	private MessageSession newSession(String peer, Message message) {
		if (message instanceof StrangerMessage) {
			StrangerMessage sm = (StrangerMessage) message;
			int type = sm.getMsgType();
			if (type == StrangerMessage.TYPE_GROUP_TEMP_MESSAGE
					&& sm.getServiceType() == StrangerMessage.SERVICETYPE_DISCUSS_TEMP_MESSAGE) {
				type = MessageSession.TYPE_DISCUSS_TEMP_SESSION;
			}
			return new MessageSession(peer, sm.getGuin(), type);
		}
		return new MessageSession(peer);
	}

	public int getSessionUnReadCount(String peer) {
		synchronized (sessions) {
			MessageSession session = sessions.get(peer);
			return session == null ? 0 : session.unRead;
		}
	}

	public List<MessageSession> getChatSessions() {
		synchronized (sessions) {
			return new ArrayList<MessageSession>(sessions.values());
		}
	}

	public List<Message> getSystemMessages() {
		synchronized (systemMessages) {
			return new ArrayList<Message>(systemMessages);
		}
	}

	/**
	 * Opens an empty session with the peer unless there is one; notify reports a new one.
	 */
	public void syncUin(String peer, boolean notify) {
		MessageSession session;
		synchronized (sessions) {
			if (sessions.containsKey(peer)) {
				return;
			}
			session = new MessageSession(peer);
			sessions.put(peer, session);
		}
		if (notify && chatSessionListener != null) {
			chatSessionListener.onChatSessionAdded(Collections.singletonList(session));
		}
	}

	/**
	 * Counts as read the peer's messages up to the given time.
	 */
	public void setReaded(boolean isGroup, String peer, long time) {
		synchronized (sessions) {
			MessageSession session = sessions.get(peer);
			if (session == null) {
				return;
			}
			int unRead = 0;
			for (Message message : session.messages) {
				if (!message.isSender() && message.getMessageTimeMillseconds() > time) {
					unRead++;
				}
			}
			session.unRead = unRead;
		}
		if (chatSessionListener != null) {
			chatSessionListener.onChatSessionReaded(peer);
		}
	}

	/**
	 * Empties the session with the peer; it stays in the list.
	 */
	public void clearChatSession(String peer) {
		synchronized (sessions) {
			MessageSession session = sessions.get(peer);
			if (session == null) {
				return;
			}
			session.messages.clear();
			session.unRead = 0;
		}
		if (chatSessionListener != null) {
			chatSessionListener.onChatSessionCleared(peer);
		}
	}

	public void removedChatSession(String peer) {
		synchronized (sessions) {
			if (sessions.remove(peer) == null) {
				return;
			}
		}
		if (chatSessionListener != null) {
			chatSessionListener.onChatSessionRemoved(peer);
		}
	}
}
