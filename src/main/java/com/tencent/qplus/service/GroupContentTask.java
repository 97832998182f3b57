/*
 * Handles the boolean[] result of an async check for one group message and routes the message by
 * it. If any flag is true, the contents are encoded as GBK with the flag array into contentsByte,
 * and the message goes to GroupMaskApi.sendChatMessageAsync; otherwise it passes unchanged to
 * GroupMaskApi.deliverMessage.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.conn.GroupMaskApi;
import com.tencent.qplus.conn.MessageEncoder;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

class GroupContentTask extends TaskRunner.AsyncCallback<boolean[], Void> {

	final ImManagerBinder dispatcher;
	
	private final GroupMessage groupMessage;
		
	GroupContentTask(ImManagerBinder dispatcher, GroupMessage groupMessage) {
		super();
		this.dispatcher = dispatcher;
		this.groupMessage = groupMessage;
	}
	
	@Override
	public void onSuccess(AsyncResult<boolean[]> result) {
		boolean[] cannot = result.getValue();
		boolean needNot = false;
		
		// An empty or all-false result leaves contentsByte as it is, sends nothing and marks the
		// message failed.
		for (int j = 0; j < cannot.length; ++j) {
			if (cannot[j]) {
				needNot = true; break;
			}
		}
		
		if (needNot) {
			// The whole flag array is handed to encodeGroup, not just the first true entry the
			// loop found.
			this.groupMessage.contentsByte =
					MessageEncoder.encodeGroup(
							this.groupMessage.contents, "GBK", cannot);
			GroupMaskApi.sendChatMessageAsync(this.groupMessage);
		} else {
			GroupMaskApi.deliverMessage(this.groupMessage);
		}
	}

}
