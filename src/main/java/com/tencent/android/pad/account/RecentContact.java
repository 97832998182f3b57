/*
 * Keeps recent chat uins, most recent first, with each uin appearing at most once.
 */
package com.tencent.android.pad.account;

import com.google.inject.Singleton;

import java.util.LinkedList;

/**
 * The chats of the signed-in account on the web channel, latest first, by uin.
 */
@Singleton
public class RecentContact {

	private final LinkedList<String> uins = new LinkedList<String>();

	/** moves the chat to the front, adding it when new */
	public synchronized void putAtFront(String uin) {
		// Removing first keeps each uin unique. For example, [A,B,C] after putAtFront(C) becomes
		// [C,A,B], and putAtFront(D) then gives [D,C,A,B].
		uins.remove(uin);
		uins.addFirst(uin);
	}

	public synchronized int size() {
		return uins.size();
	}

	public synchronized String get(int position) {
		return uins.get(position);
	}

	public synchronized void clear() {
		uins.clear();
	}
}
