/*
 * Keeps the logged-in account's buddy, group, discuss and recent-contact lists, fills them through
 * background loaders, and notifies registered FriendListListeners when a list or entry changes.
 * FriendListLoader fetches the requested list types from ImManagerImpExt and applies each result
 * afterwards. The buddy, group and discuss lists are each accepted once per manager, while recent
 * contacts are replaced on every load. Updates that arrive before the list is marked ready are
 * wrapped in small Runnables and queued in pendingTasks, as are group masks that arrive before the
 * group list. fireFriendListReady and setGroupList drain that queue. Discuss-group edits call the
 * server first, then patch the local list and start a FriendsRefreshTask to notify listeners.
 */
package com.tencent.android.pad.im.friend;

import android.content.Context;

import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussList;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupList;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Pair;
import com.tencent.android.pad.im.RecentContact;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.task.BackgroundTask;

import java.util.ArrayList;

public class FriendManager {
	/**
	 * Each callback's type argument is one of the int constants declared in FriendManager below.
	 */
	public static interface FriendListListener {
		/**
		 * 当 type 指定的联系人列表消息更新的时候调用这个方法，比如群列表更新的时候触发 组列表消息这个事件，并且传入类型信息 这些类型需要是
		 * FriendManager 中已经定义了的常量
		 * 
		 * @param type
		 */
		void onListChanged(int type);

		/**
		 * infos holds the changed entries: the added stranger for BUDDY_ADDED and the updated
		 * buddies for BUDDY_ONLINE_STATUS. BUDDY_SIG_CHANGED is fired with none.
		 */
		void onInfoChanged(int type, BaseInfo... infos);

		/**
		 * 好友列表已经就绪的回调
		 */
		void onFriendListReady();
	}

	/**
	 * Does no real background work, because runInBackground returns null. It exists to notify
	 * listeners on the result path: DISCUSS_LIST always, and RECENT_CONTACT only when notifyRecent
	 * is true.
	 */
	private class FriendsRefreshTask extends BackgroundTask {
		private boolean notifyRecent;

		public FriendsRefreshTask(Context context, boolean notifyRecent) {
			super(context);
			this.notifyRecent = notifyRecent;
		}

		@Override
		protected void onResult(Object result) {
			onRefreshed((Void) result);
		}

		@Override
		protected Object doInBackground() throws Exception {
			return runInBackground();
		}

		protected Void runInBackground() throws Exception {
			return null;
		}

		protected void onRefreshed(Void result) {
			fireListChanged(DISCUSS_LIST);
			if (notifyRecent)
				fireListChanged(RECENT_CONTACT);
		}
	}

	/**
	 * Fetches each type in loadTypes from imBo in doInBackground, then hands the array, in the
	 * same order, to applyResults.
	 */
	class FriendListLoader extends BackgroundTask<Object[], Void> {
		private static final String TAG = "FriendGetter";
		private int[] loadTypes;
		private boolean readyAfterLoad = false;

		/**
		 * With setReady true, the server's friend-list status is read once, at construction.
		 * readyAfterLoad is set only when that status equals 100. An ImException leaves it false,
		 * so the loader fills the lists without marking them ready.
		 */
		public FriendListLoader(Context context, int[] types, boolean setReady) {
			super(context);
			Logger.v("FriendUpdateTask", setReady + "");
			loadTypes = types;
			setTaskName(TAG);
			if (setReady)
				try {
					// 100: the friend list has been fully loaded on the server side
					readyAfterLoad = ImManagerImpExt.getInstance().getFriendListStatus() == 100;
				} catch (ImException e) {
				}

		}

		public FriendListLoader(Context context, int[] types) {
			this(context, types, false);
		}

		/**
		 * Returns null once releaseUin has cleared uin, so applyResults then skips every list.
		 * Otherwise there is one slot per requested type, and a slot is null for a type code that
		 * fetchList does not handle.
		 */
		protected Object[] fetchAll() throws Exception {
			if (uin != null) {
				Object[] ret = new Object[loadTypes.length];
				for (int i = 0; i < loadTypes.length; i++)
					ret[i] = fetchList(loadTypes[i]);
				return ret;
			}
			return null;
		}

		private Object fetchList(int type) throws ImException {
			Object ret = null;
			switch (type) {
			case BUDDY_LIST:
				ret = imBo.getBuddyList();
				break;
			case GROUP_LIST:
				ret = imBo.getGroupList();
				break;
			case RECENT_CONTACT:
				ret = imBo.getRecentContact();
				break;
			case DISCUSS_LIST:
				ret = imBo.getDiscussList();
				break;
			}
			return ret;
		}

		@Override
		protected void onResult(Object[] result) {
			applyResults(result);
		}

		/**
		 * Dispatches on each result's runtime class rather than on loadTypes, so slot order does
		 * not matter. The loaded flags guard the set calls because those setters throw
		 * IllegalStateException on a second load. A later full reload therefore keeps the first
		 * buddy, group and discuss lists and only replaces recent contacts. Ready is set after the
		 * lists are stored, so the replayed pending tasks see loaded data.
		 */
		protected void applyResults(Object[] result) {
			if (result != null)
				for (int i = 0; i < result.length; i++)
					if (result[i] instanceof BuddyList) {
						if (!buddyListLoaded)
							setBuddyList((BuddyList) result[i]);
					} else if (result[i] instanceof GroupList) {
						if (!groupListLoaded)
							setGroupList((GroupList) result[i]);
					} else if (result[i] instanceof DiscussList) {
						if (!discussListLoaded)
							setDiscussList((DiscussList) result[i]);
					} else if (result[i] instanceof RecentContact)
						setRecentContact((RecentContact) result[i]);
			if (readyAfterLoad)
				setFriendListReady(readyAfterLoad);
		}

		@Override
		protected void onError(Throwable e) {
			super.onError(e);
		}

		@Override
		protected Object[] doInBackground() throws Exception {
			return fetchAll();
		}

	}

	/**
	 * Type codes passed as type to FriendListListener callbacks. BUDDY_LIST, GROUP_LIST,
	 * DISCUSS_LIST and RECENT_CONTACT also select what FriendListLoader fetches.
	 */
	public static final int BUDDY_LIST = 1;

	public static final int GROUP_LIST = 2;
	public static final int DISCUSS_LIST = 12;
	public static final int RECENT_CONTACT = 3;
	public static final int BUDDY_ONLINE_STATUS = 4;
	public static final int BUDDY_ADDED = 5;
	public static final int BUDDY_SIG_CHANGED = 6;

	/**
	 * Set while logged in. releaseUin nulls it, after which every FriendListLoader fetch returns
	 * nothing.
	 */
	private String uin;

	private ImManagerImpExt imBo;

	private BuddyList buddyList = new BuddyList();
	/**
	 * Each loaded flag becomes true on its list's first set call and is never reset, which makes
	 * that list load-once for this manager.
	 */
	private boolean buddyListLoaded = false;
	private GroupList groupList = new GroupList();
	private boolean groupListLoaded = false;
	private DiscussList discussList = new DiscussList();
	private boolean discussListLoaded = false;

	private RecentContact recentContact = new RecentContact();

	/**
	 * Updates deferred until the list is ready, replayed in arrival order by runPendingTasks.
	 */
	private ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>(10);

	/**
	 * Copy-on-write array: addListener and removeListener build a new array instead of editing
	 * this one. A fire loop that is already running keeps iterating the old array if a callback
	 * adds or removes a listener.
	 */
	private FriendListListener[] listeners;
	private boolean friendListReady;

	FriendManager(String uin, ImManagerImpExt im) {
		imBo = im;
		this.uin = uin;
	}

	public BuddyList getBuddyList() {
		return buddyList;
	}

	public GroupList getGroupList() {
		return groupList;
	}

	public DiscussList getDiscussList() {
		return discussList;
	}

	public RecentContact getRecentContact() {
		return recentContact;
	}

	/**
	 * Only a real change fires, so setting the same value twice does nothing and the queue drains
	 * once per transition. Setting false also fires and drains, but each replayed update then sees
	 * the flag false and queues itself again.
	 */
	public void setFriendListReady(boolean ready) {
		if (friendListReady != ready) {
			friendListReady = ready;
			fireFriendListReady();
		}
	}

	public boolean isFriendListReady() {
		return friendListReady;
	}

	void setBuddyList(BuddyList list) {
		if (buddyListLoaded)
			throw new IllegalStateException("Buddy list is already loaded");
		// Stores a new BuddyList built from list with the true flag, not the passed object itself.
		buddyList = new BuddyList(list, true);
		fireListChanged(BUDDY_LIST);
		buddyListLoaded = true;
	}

	void setGroupList(GroupList list) {
		if (groupListLoaded)
			throw new IllegalStateException("Group list is already loaded");
		groupList = list;
		fireListChanged(GROUP_LIST);
		groupListLoaded = true;
		// Draining here matters when the list was already marked ready: group masks that re-queued
		// themselves because the group list was missing at the ready event get replayed now.
		if (friendListReady)
			runPendingTasks();
	}

	void setDiscussList(DiscussList list) {
		if (discussListLoaded)
			throw new IllegalStateException("Discuss list is already loaded");
		discussList = list;
		fireListChanged(DISCUSS_LIST);
		discussListLoaded = true;
	}

	/**
	 * Has no loaded guard, so every load replaces the recent contacts.
	 */
	void setRecentContact(RecentContact rc) {
		recentContact = rc;
		fireListChanged(RECENT_CONTACT);
	}

	void fireListChanged(int type) {
		if (listeners != null) {
			Logger.d("FriendsBO", "fireListChanged:" + type);
			for (FriendListListener l : listeners)
				l.onListChanged(type);
		}
	}

	void fireInfoChanged(int type, BaseInfo... infos) {
		if (listeners != null) {
			Logger.d("FriendsBO", "fireListChanged:" + type);
			for (FriendListListener l : listeners)
				l.onInfoChanged(type, infos);
		}
	}

	/**
	 * Listeners are told first, then the queued updates run in the order they arrived. A group
	 * mask that re-queues itself because the group list is not loaded yet runs again when
	 * setGroupList loads it.
	 */
	void fireFriendListReady() {
		if (listeners != null)
			for (FriendListListener l : listeners)
				l.onFriendListReady();
		runPendingTasks();
	}

	/**
	 * Copies, then clears, before running. A replayed task may add itself back to pendingTasks, so
	 * iterating the copy avoids a ConcurrentModificationException, and a re-queued task waits for
	 * the next drain instead of looping.
	 */
	private void runPendingTasks() {
		ArrayList<Runnable> tasks = new ArrayList<Runnable>(pendingTasks);
		pendingTasks.clear();
		for (Runnable r : tasks)
			r.run();
	}

	public DiscussInfo createDiscussGroup(long uin, int groupKind,
			String discussName, String title, String[] uins) throws ImException {
		// A null or empty name is sent to the server as "0".
		if (discussName == null || discussName.length() < 1)
			discussName = "0";
		DiscussInfo item = imBo.createDiscussGroup(uin, groupKind, discussName,
				title, uins);
		// A returned group is added locally unless its uin already exists. In that case the
		// existing entry and the returned item both get flag -100, and the list is left unchanged.
		if (item != null) {
			DiscussInfo discussInfo = discussList.findDiscussInfo(item
					.getDiscussUin());
			if (discussInfo == null) {
				discussList.getDiscussList().add(item);
			} else {
				discussInfo.flag = -100;
				item.flag = -100;
			}
			(new FriendsRefreshTask(BaseDesktopApplication.instance, false))
					.execute();
		}
		return item;
	}

	/**
	 * Return code 0 removes the group locally and its recent-contact entry, which is contact type
	 * 2, the discuss type also checked in updateRecentContacts. Recent-contact listeners are
	 * notified only if that removal returned true. Any other code is logged with the elapsed time
	 * and returned unchanged.
	 */
	public int quitDiscussGroup(long uin, DiscussInfo item)
			throws ImException {
		long t = System.currentTimeMillis();
		int ret = imBo.quitDiscussGroup(uin, item);
		if (ret == 0) {
			DiscussInfo info = discussList.findDiscussInfo(item.getDiscussUin());
			if (info != null) {
				discussList.getDiscussList().remove(info);
				Contact contact = new Contact(2,
						info.getDiscussUin());
				(new FriendsRefreshTask(BaseDesktopApplication.instance,
						recentContact.remove(contact))).execute();
			}
		} else
			Logger.w("DiscussTag", "退出讨论组失败: 返回码:" + ret + ", 耗时: "
					+ (System.currentTimeMillis() - t) + "毫秒");
		return ret;
	}

	public int modifyDiscussGroupTitle(long uin, DiscussInfo item, String title)
			throws ImException {
		int ret = imBo.modifyDiscussGroupTitle(uin, item, title);
		if (ret == 0) {
			DiscussInfo info = discussList.findDiscussInfo(item.getDiscussUin());
			// Listeners are refreshed on success even when the group is missing locally.
			if (info != null)
				info.setGroupName(title);
			(new FriendsRefreshTask(BaseDesktopApplication.instance, false)).execute();
		}
		return ret;
	}

	/**
	 * Maps the server result to a code: 0 when an updated group comes back, 1 when it is null. The
	 * local member list is replaced wholesale by the server's list, not merged.
	 */
	public int addDiscussGroupMember(long uin, DiscussInfo item, String[] uins)
			throws ImException {
		int ret = 0;
		DiscussInfo updated = imBo.addDiscussGroupMember(uin, item, uins);
		if (updated != null) {
			DiscussInfo info = discussList.findDiscussInfo(item.getDiscussUin());
			if (info != null) {
				info.getDiscussBuddyList().clear();
				info.getDiscussBuddyList().addAll(updated.getDiscussBuddyList());
			}
			(new FriendsRefreshTask(BaseDesktopApplication.instance, false)).execute();
		} else
			ret = 1;
		return ret;

	}

	/**
	 * No duplicate check, so a listener added twice is called twice per event.
	 */
	public void addListener(FriendListListener l) {
		if (listeners == null)
			listeners = new FriendListListener[] { l };
		else {
			int count = listeners.length;
			FriendListListener[] newListeners = new FriendListListener[count + 1];
			System.arraycopy(listeners, 0, newListeners, 0, count);
			newListeners[count] = l;
			listeners = newListeners;
		}
	}

	/**
	 * Searches from the end and removes only the last equal entry, so a listener added twice needs
	 * two removals. For example, with three listeners and idx 1, entries 0 and 2 are copied into a
	 * two-slot array.
	 */
	public void removeListener(FriendListListener l) {
		if (listeners != null) {
			int idx = -1;
			for (int i = listeners.length - 1; i >= 0; i--)
				if (listeners[i].equals(l)) {
					idx = i;
					break;
				}
			if (idx != -1) {
				FriendListListener[] newListeners = new FriendListListener[listeners.length - 1];
				System.arraycopy(listeners, 0, newListeners, 0, idx);
				// The tail copy is skipped when the removed entry was the last one.
				if (idx + 1 < listeners.length)
					System.arraycopy(listeners, idx + 1, newListeners, idx,
							newListeners.length - idx);
				listeners = newListeners;
			}
		}
	}

	public void releaseUin() {
		this.uin = null;
	}

	/**
	 * Full load of all four lists. It also marks the list ready if the server status is 100 at
	 * construction.
	 */
	void loadFriendList() {
		(new FriendListLoader(BaseDesktopApplication.instance, new int[] { BUDDY_LIST,
				GROUP_LIST, DISCUSS_LIST, RECENT_CONTACT }, true)).execute();
	}

	void loadRecentContacts() {
		(new FriendListLoader(BaseDesktopApplication.instance, new int[] { RECENT_CONTACT }))
				.execute();
	}

	/**
	 * Code 100 reruns the full load with the ready check, code 250 reloads only recent contacts,
	 * and other codes are ignored. applyResults drops the buddy, group and discuss results of a
	 * repeat load.
	 */
	void onServerEvent(int code) {
		switch (code) {
		case 100:
			(new FriendListLoader(BaseDesktopApplication.instance, new int[] {
					BUDDY_LIST, GROUP_LIST, DISCUSS_LIST, RECENT_CONTACT }, true))
					.execute();
			break;
		case 250:
			(new FriendListLoader(BaseDesktopApplication.instance, new int[] { RECENT_CONTACT }))
					.execute();
			break;
		}
	}

	void setGroupMaskData(GroupMaskData data) {
		// Gated on groupListLoaded rather than friendListReady, because the mask is stored on
		// groupList itself.
		if (groupListLoaded) {
			groupList.groupMaskData = data;
			fireListChanged(GROUP_LIST);
		} else
			pendingTasks.add(new GroupMaskRunnable(this, data));
	}

	public void addFriend(StrangerInfo item) throws ImException {
		// When deferred, the server call happens only on replay, and AddFriendRunnable discards
		// any ImException there. A caller therefore sees an ImException only if the list was ready
		// at call time.
		if (friendListReady) {
			ImManagerImpExt.getInstance().addFriend(item);
			buddyList.addStranger(item);
			fireInfoChanged(BUDDY_ADDED, item);
		} else
			pendingTasks.add(new AddFriendRunnable(this, item));
	}

	void updateBuddyOnlineStatus(BuddyInfo[] buddies) {
		if (friendListReady) {
			buddyList.updateBuddyOnlineStatus(buddies);
			fireInfoChanged(BUDDY_ONLINE_STATUS, buddies);
		} else
			pendingTasks.add(new BuddyOnlineStatusRunnable(this, buddies));
	}

	/**
	 * This updates only a group that already exists locally. An unknown uin makes getGroupInfo's
	 * result null, and the update is skipped.
	 */
	void updateGroupInfo(GroupInfo info) {
		if (friendListReady) {
			GroupInfo group = groupList.getGroupInfo(info.getUin());
			if (group != null)
				group.update(info);
			fireListChanged(GROUP_LIST);
		} else
			pendingTasks.add(new GroupInfoRunnable(this, info));
	}

	/**
	 * Unlike updateGroupInfo, an unknown discuss uin is added as a new entry instead of being
	 * skipped.
	 */
	void updateDiscussInfo(DiscussInfo info) {
		Logger.d("DiscussTag", "FriendBo.updateDiscussInfo : " + friendListReady + ", " + info);
		if (friendListReady) {
			DiscussInfo discuss = discussList.getDiscussInfo(info.getUin());
			if (discuss == null)
				discussList.addDiscussInfo(info);
			else
				discuss.update(info);
			fireListChanged(DISCUSS_LIST);
		} else
			pendingTasks.add(new DiscussInfoRunnable(this, info));
	}

	void updateRecentContacts(Contact[] contacts) {
		if (friendListReady) {
			// discuss sessions whose group is unknown are dropped from the recent list
			for (Contact contact : contacts)
				if (contact.type != 2
						|| null != discussList
								.findDiscussInfo(contact.uin))
					recentContact.putAtFront(contact);
				else
					recentContact.remove(contact);
			fireListChanged(RECENT_CONTACT);
		} else
			pendingTasks.add(new RecentContactRunnable(this, contacts));
	}

	void updateBuddySig(Pair<String, String>[] changed) {
		if (friendListReady) {
			buddyList.updateBuddySig(changed);
			// Fired with no infos, so listeners must read the signatures back from the buddy list.
			fireInfoChanged(BUDDY_SIG_CHANGED);
		} else
			pendingTasks.add(new BuddySigRunnable(this, changed));
	}
}
