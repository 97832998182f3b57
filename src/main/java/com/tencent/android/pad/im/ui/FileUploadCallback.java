/*
 * Handles the outcome of a file upload in a chat. An upload succeeds only when the returned value
 * is exactly "OK" and committing the transfer result returns 0. Any other outcome falls through to
 * onFailure, which tells the peer by text message, removes the transfer from the queue and
 * refreshes the file list.
 */
package com.tencent.android.pad.im.ui;

import android.util.Pair;

import com.tencent.android.pad.filetransfer.FileMessageManager;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.utils.MessageSender;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;
import com.tencent.qplus.log.Logger;

class FileUploadCallback extends AsyncCallback<String, Pair<Integer, String>> {
	final ChatFrameActivity.TransferHolder transferHolder;

	FileUploadCallback(ChatFrameActivity.TransferHolder transferHolder) {
		this.transferHolder = transferHolder;
	}

	@Override
	public void onSuccess(AsyncResult<String> result) {
		String url = result.getValue();

		if ("OK".equals(url)) {
			// The last argument is 0 here; if this commit fails, the same call is repeated with 1
			// before the upload is treated as failed.
			int upload_result = ImManagerImpExt.getInstance()
					.commitFileTransferResult(ImManager.getMyInfo().getUin(), 1, transferHolder.fileMessage.errorCode, 0);
			if (upload_result == 0) {
				transferHolder.fileMessage.setFinished(true);
				transferHolder.fileMessage.setProgress(100);
				transferHolder.chatFrame.getFileAdapter().notifyDataSetChanged();
				StatReporter.getInstance().recordUse((short) 107);
			} else {
				ImManagerImpExt.getInstance().commitFileTransferResult(ImManager.getMyInfo().getUin(), 1, transferHolder.fileMessage.errorCode, 1);
				// The failure path ignores its argument, so null is passed.
				onFailure(null);
			}
		} else {
			onFailure(null);
		}
	}

	@Override
	public void onFailure(AsyncResult<Throwable> result) {
		Logger.verbose("Pandroid.ChatFrameActivity", "upload_netError");
		StatReporter.getInstance().recordUse((short) 108);
		// A message already marked finished is left alone, so a late failure does not undo a
		// completed upload.
		if (transferHolder.fileMessage.isFinished())
			return;

		StringBuilder content = new StringBuilder();
		// Wording is picked in order: no network first, then a cancelled transfer, then a generic
		// failure; each names the file and its size.
		if (!DialogUtils.isNetworkAvailable(BaseDesktopApplication.instance))
			content.append("网络连接失败，文件\"").append(transferHolder.fileMessage.getShowName()).append("\"（").append(transferHolder.fileMessage.getFileSizeText())
					.append("）上传失败。");
		else if (transferHolder.fileMessage.isCancelled())
			content.append("中止上传\"").append(transferHolder.fileMessage.getShowName()).append("\"（").append(transferHolder.fileMessage.getFileSizeText())
					.append("） 文件传输失败。");
		else
			content.append("文件\"").append(transferHolder.fileMessage.getShowName()).append("\"（").append(transferHolder.fileMessage.getFileSizeText()).append("）上传失败。");

		MessageSender.sendTextMessage(content.toString(), 6, transferHolder.fileMessage.getPeerUin());

		FileMessageManager.getInstance().getTaskQueue().removeTransfer(transferHolder.fileMessage);
		transferHolder.chatFrame.getFileAdapter().notifyDataSetChanged();
	}
}
