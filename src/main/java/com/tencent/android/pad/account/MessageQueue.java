/*
 * Collects incoming messages three ways at once: a per-chat list keyed by sender uin, a global log
 * in arrival order, and a per-chat unread counter. add() updates all three under one lock. clear()
 * empties all three together.
 */
package com.tencent.android.pad.account;

import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages received since login, by chat (the buddy's or group's uin), and how many of each
 * chat are unread.
 */
@Singleton
public class MessageQueue {

	private final Map<String, List<Message2>> messages = new HashMap<String, List<Message2>>();

	private final Map<String, UnreadInfo> unread = new HashMap<String, UnreadInfo>();

	/** all messages in the order they came */
	private final List<Message2> log = new ArrayList<Message2>();

	public synchronized void add(Message2 message) {
		// Messages are filed by fromUin, so all messages of a group go under the group's uin, not
		// the member's.
		String chat = message.getFromUin();
		getMessageList(chat).add(message);
		log.add(message);
		UnreadInfo info = unread.get(chat);
		if (info == null) {
			info = new UnreadInfo();
			unread.put(chat, info);
		}
		// Only add() changes the count here, and only upward. A chat's first message creates its
		// entry with count 1.
		info.count++;
	}

	public synchronized List<Message2> getMessageList(String uin) {
		// The list is created on first request, so asking about a chat with no messages still adds
		// an empty entry.
		List<Message2> list = messages.get(uin);
		if (list == null) {
			list = new ArrayList<Message2>();
			messages.put(uin, list);
		}
		return list;
	}

	public synchronized List<Message2> getLog() {
		// Returns the live list, not a copy, so later add() calls show up in it.
		return log;
	}

	public Map<String, UnreadInfo> getUnreadMessage() {
		return unread;
	}

	public synchronized void clear() {
		messages.clear();
		unread.clear();
		log.clear();
	}
}
