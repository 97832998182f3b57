/*
 * Finishes a buddy-add request once the requester lookup has ended on the UI thread. It copies the
 * nick from the held result onto the message, then has the poll thread's service broadcast
 * BUDDY_ADD_MSG.
 */
package com.tencent.android.pad.im.service;

import com.tencent.android.pad.account.BuddyAddMessage;
import com.tencent.android.pad.account.BuddyAddRequest.BuddyAddResult;
import com.tencent.android.pad.paranoid.IParanoidBroadcast.BroadcastType;
import com.tencent.android.pad.paranoid.IParanoidCallBack;

/**
 * The requester of a buddy-add request has been looked up: the request takes its nick and
 * BUDDY_ADD_MSG is broadcast.
 */
class BuddyAddCallback extends IParanoidCallBack {

	private final QQService.PollThread pollThread;

	private final BuddyAddMessage message;

	private final BuddyAddResult result;

	BuddyAddCallback(QQService.PollThread pollThread, BuddyAddMessage message, BuddyAddResult result) {
		this.pollThread = pollThread;
		this.message = message;
		this.result = result;
	}

	@Override
	public void callOnEnd(Object[] results) {
		// The nick is set before the broadcast, so whoever handles BUDDY_ADD_MSG already finds it
		// on the message.
		message.setNick(result.nick);
		pollThread.getService().broadcastFacade.send(BroadcastType.BUDDY_ADD_MSG);
	}
}
