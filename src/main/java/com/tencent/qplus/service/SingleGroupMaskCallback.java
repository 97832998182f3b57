/*
 * Runs after a request to change one group's shield mode. On success it shows a local notice in
 * the group's chat for modes 1 and 0, records the new mode for the group in memory and in storage
 * under the signed-in uin, and posts status 350. On failure it shows a failure notice and posts
 * 350 without touching the stored mode.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

/**
 * Callback for changing a group's shield mode: 1 means fully blocked, 0 means unblocked.
 */
class SingleGroupMaskCallback extends AsyncCallback<Integer, Void> {

	final ImManagerBinder host;
	private final int shieldMode;
	private final String groupUin;
	private final String groupCode;

	SingleGroupMaskCallback(ImManagerBinder host, int shieldMode, String groupUin, String groupCode) {
		this.host = host;
		this.shieldMode = shieldMode;
		this.groupUin = groupUin;
		this.groupCode = groupCode;
	}

	@Override
	public void onSuccess(AsyncResult<Integer> param) {
		ChatMessage chatMessage;
		// Modes other than 1 and 0 show no notice but are still saved and announced below.
		if (shieldMode == 1) {
			// Every notice is built the same way: a GroupMessage from the signed-in account to
			// groupUin, stamped with the current time and shown through the binder.
			chatMessage = new GroupMessage(0L, 3, ImManagerService.sSelfInfo.getUin(), groupUin, true, System.currentTimeMillis(), groupCode, ImManagerService.sSelfInfo.getUin());
			chatMessage.contents = new MessageContent[] {
			new MessageContent.MessageContentText("您开启了屏蔽消息（完全阻止群消息）功能，该提示仅本人可见。") };
			// contentsText is encoded from contents so that both forms of the notice agree.
			chatMessage.contentsText = MessageCodec.encodeContents(chatMessage.contents);
			host.showMessage(chatMessage);
		} else if (shieldMode == 0) {
			chatMessage = new GroupMessage(0L, 3, ImManagerService.sSelfInfo.getUin(), groupUin, true, System.currentTimeMillis(), groupCode, ImManagerService.sSelfInfo.getUin());
			chatMessage.contents = new MessageContent[] {
			new MessageContent.MessageContentText("您取消了屏蔽消息功能，该提示仅本人可见。") };
			chatMessage.contentsText = MessageCodec.encodeContents(chatMessage.contents);
			host.showMessage(chatMessage);
		}
		// Saved in memory first and then written to storage, so the stored value matches the
		// in-memory value.
		ImManagerService.sGroupList.groupMaskData.setSigGroupMaskValue(groupUin, shieldMode);
		// The stored value is keyed by both the signed-in uin and the group uin.
		ImManagerService.sGroupList.groupMaskData.commitSigGroupMaskToSp(host.service, ImManagerService.sSelfInfo.getUin(), groupUin, shieldMode);
		// Event 350 fires on both success and failure so listeners can refresh either way.
		host.service.postStatusChange(350);
	}

	@Override
	public void onFailure(AsyncResult<Throwable> paramA) {
		// A failure only posts a local notice; the stored mask value is left as it was.
		ChatMessage chatMessage = new GroupMessage(0L, 3, ImManagerService.sSelfInfo.getUin(), groupUin, true, System.currentTimeMillis(), groupCode, ImManagerService.sSelfInfo.getUin());
		chatMessage.contents = new MessageContent[] {
		new MessageContent.MessageContentText("设置群屏蔽失败") };
		chatMessage.contentsText = MessageCodec.encodeContents(chatMessage.contents);
		host.showMessage(chatMessage);
		// Posted after the notice, as in onSuccess.
		host.service.postStatusChange(350);
	}
}
