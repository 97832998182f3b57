/*
 * Built by the poll thread with the fields of a file message. When run, it removes the transfer
 * from fileTransferQueue and then dispatches a chat notice through msgDispatcher.
 */
package com.tencent.android.pad.im.service;

import com.tencent.android.pad.account.Message2;
import com.tencent.android.pad.account.Message2.MessageType;

import java.util.Date;

import org.json.JSONArray;

/**
 * The buddy has taken (send_ack) or refused (refuse) a file the user sends: the transfer ends and
 * the chat shows a notice.
 */
class FileSendTask implements Runnable {

	private final QQService.PollThread pollThread;

	private final int sessionId;

	private final String mode;

	/** cancel_type of a refusal: 1 the buddy refused, otherwise the transfer was cancelled */
	private final int cancelType;

	private final String fromUin;

	private final String toUin;

	private final Date time;

	private final int msgId;

	FileSendTask(QQService.PollThread pollThread, int sessionId, String mode, int cancelType, String fromUin,
			String toUin, Date time, int msgId) {
		this.pollThread = pollThread;
		this.sessionId = sessionId;
		this.mode = mode;
		this.cancelType = cancelType;
		this.fromUin = fromUin;
		this.toUin = toUin;
		this.time = time;
		this.msgId = msgId;
	}

	public void run() {
		QQService service = pollThread.getService();
		// The transfer is removed first, whatever the mode.
		service.fileTransferQueue.removeTransferById(sessionId);
		JSONArray content = new JSONArray();
		MessageType type;
		// Every mode other than send_ack is treated as a refusal.
		if ("send_ack".equals(mode)) {
			content.put("对方已成功接收文件");
			type = MessageType.FILESEND;
		} else {
			// cancelType 1 gives the refusal text; any other value, for example 0 or 2, gives the
			// cancel text.
			content.put(cancelType == 1 ? "对方拒绝接收文件" : "文件传输已取消");
			type = MessageType.FILEREJECT;
		}
		Message2 message = new Message2(content, false, fromUin, toUin, time, type);
		// The notice keeps the incoming msgId, so it carries the id of the message it answers.
		message.setMsgid(msgId);
		service.msgDispatcher.dispatch(message);
	}
}
