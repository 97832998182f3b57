/*
 * Singleton that spreads one incoming item over the injected stores. A message is queued, its
 * sender moves to the front of the recent list and it is saved. A status updates the matching
 * buddy if one is found. In both paths the data changes on the calling thread, the adapter
 * notifications are posted through TaskRunner, and the broadcast is sent last.
 */
package com.tencent.android.pad.im.utils;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.tencent.android.pad.account.BuddyGroup;
import com.tencent.android.pad.account.BuddyStatus;
import com.tencent.android.pad.account.GroupMessage;
import com.tencent.android.pad.account.Message2;
import com.tencent.android.pad.account.MessageQueue;
import com.tencent.android.pad.account.RecentContact;
import com.tencent.android.pad.account.adapter.ChatAdapter;
import com.tencent.android.pad.account.adapter.FriendAdapter;
import com.tencent.android.pad.account.adapter.MessageLogAdapter;
import com.tencent.android.pad.account.adapter.RecentContactAdapter;
import com.tencent.android.pad.dao.MessageDAO;
import com.tencent.android.pad.paranoid.IParanoidBroadcast.BroadcastType;
import com.tencent.android.pad.paranoid.utils.BroadcastFacade;
import com.tencent.qplus.task.TaskRunner;

/**
 * Hands on what the web channel brings: a message goes into the queue (unread), the recent chats
 * and the message store, and P2PMSG or GROUPMSG is broadcast; a buddy's status change goes to the
 * buddy list and ONLINE_STATE_CHANGE is broadcast. The lists' adapters are told on the UI thread.
 */
@Singleton
public class ImUtils {

	/**
	 * Inner, non-static class, so it reaches the injected buddy list, friend adapter and broadcast
	 * facade of the enclosing singleton.
	 */
	public class StatusDispatcher {
		public void dispatch(BuddyStatus status) {
			BuddyGroup.Buddy buddy = buddyGroup.find(status.getUin());
			// A uin with no matching buddy stores nothing, but the adapter is still notified and
			// ONLINE_STATE_CHANGE is still sent.
			if (buddy != null) {
				buddy.setOnlineState(status.getOnlineState());
			}
			TaskRunner.post(new Runnable() {
				public void run() {
					friendAdapter.notifyDataSetChanged();
				}
			});
			broadcastFacade.send(BroadcastType.ONLINE_STATE_CHANGE);
		}
	}

	/**
	 * Built while the field initializers run, before injection; it reads the injected fields only
	 * when dispatch is called, so it must not be called before injection finishes.
	 */
	public final StatusDispatcher statusDispatcher = new StatusDispatcher();

	@Inject
	MessageQueue messageQueue;

	@Inject
	RecentContact recentContact;

	@Inject
	MessageDAO messageDAO;

	@Inject
	BuddyGroup buddyGroup;

	@Inject
	BroadcastFacade broadcastFacade;

	@Inject
	ChatAdapter chatAdapter;

	@Inject
	RecentContactAdapter recentContactAdapter;

	@Inject
	MessageLogAdapter messageLogAdapter;

	@Inject
	FriendAdapter friendAdapter;

	/**
	 * The message is in the queue, the recent list and the DAO before anything is notified, so
	 * adapters and broadcast receivers find it already stored.
	 */
	public void dispatch(Message2 message) {
		messageQueue.add(message);
		recentContact.putAtFront(message.getFromUin());
		messageDAO.save(message);
		// The three notifications run later inside the posted Runnable, so the broadcast below may
		// go out before the lists redraw.
		TaskRunner.post(new Runnable() {
			public void run() {
				chatAdapter.notifyDataSetChanged();
				recentContactAdapter.notifyDataSetChanged();
				messageLogAdapter.notifyDataSetChanged();
			}
		});
		// A GroupMessage is sent as GROUPMSG and every other Message2 as P2PMSG.
		broadcastFacade.send(message instanceof GroupMessage ? BroadcastType.GROUPMSG : BroadcastType.P2PMSG);
	}
}
