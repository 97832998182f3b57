/*
 * Keeps the signed-in account's buddies in a map keyed by uin. The map keeps first-insertion
 * order, and the adapters read it by position. Each Buddy works out its own display name and
 * carries its online state. A flag records whether the full list has arrived after login. clear()
 * resets both the map and the flag.
 */
package com.tencent.android.pad.account;

import com.google.inject.Singleton;
import com.tencent.android.pad.account.UserStatus.OnlineState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The buddies of the signed-in account on the web channel, by uin, as get_user_friends2 lists them.
 */
@Singleton
public class BuddyGroup {

	public static class Buddy {
		private String uin;

		private String nick;

		private String markname;

		/** offline until the channel reports otherwise */
		private OnlineState onlineState = OnlineState.OFFLINE;

		public Buddy(String uin, String nick, String markname) {
			this.uin = uin;
			this.nick = nick;
			this.markname = markname;
		}

		public String getUin() {
			return uin;
		}

		public OnlineState getOnlineState() {
			return onlineState;
		}

		public void setOnlineState(OnlineState onlineState) {
			this.onlineState = onlineState;
		}

		/** the remark name when one is set, else the nick, else the uin */
		public String getShowName() {
			if (markname != null && markname.trim().length() > 0) {
				return markname;
			}
			return nick != null && nick.trim().length() > 0 ? nick : uin;
		}
	}

	private final Map<String, Buddy> buddies = new LinkedHashMap<String, Buddy>();

	/** the buddy list has been read after login */
	private boolean buddyinfoOver;

	public synchronized void add(Buddy buddy) {
		// Adding a second Buddy with the same uin replaces the first but keeps its original
		// position, because LinkedHashMap does not reorder on re-insert.
		buddies.put(buddy.getUin(), buddy);
	}

	public synchronized Buddy find(String uin) {
		return buddies.get(uin);
	}

	public synchronized int size() {
		return buddies.size();
	}

	/**
	 * Copies all buddies into a new array on every call, then indexes it. A position outside
	 * 0..size()-1 throws ArrayIndexOutOfBoundsException.
	 */
	public synchronized Buddy get(int position) {
		return buddies.values().toArray(new Buddy[buddies.size()])[position];
	}

	public synchronized void clear() {
		buddies.clear();
		// The flag is reset together with the map, so a new login has to report the list as
		// complete again.
		buddyinfoOver = false;
	}

	public boolean isBuddyinfoOver() {
		return buddyinfoOver;
	}

	public void setBuddyinfoOver(boolean buddyinfoOver) {
		this.buddyinfoOver = buddyinfoOver;
	}
}
