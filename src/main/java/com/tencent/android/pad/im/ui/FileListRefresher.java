/*
 * Every listener callback ignores its argument and posts this same object to TaskRunner, whose
 * run() later tells the activity's file adapter that its data changed, so all four events lead to
 * one full list redraw.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.android.pad.filetransfer.FileMessageManager;
import com.tencent.android.pad.filetransfer.FileTransferSession;
import com.tencent.qplus.task.TaskRunner;

/**
 * Redraws the chat's file transfer list when a transfer is offered, removed or makes progress; it
 * may be told on another thread, so the list is redrawn on the UI thread.
 */
class FileListRefresher implements FileMessageManager.FileTransferListener, Runnable {
	final ChatFrameActivity activity;

	FileListRefresher(ChatFrameActivity activity) {
		this.activity = activity;
	}

	public void onTaskAdded(FileTransferSession task) {
		TaskRunner.post(this);
	}

	public void onTaskRemoved(FileTransferSession task) {
		TaskRunner.post(this);
	}

	public void onListChanged() {
		TaskRunner.post(this);
	}

	public void onStateChanged() {
		TaskRunner.post(this);
	}

	/**
	 * Reached only through TaskRunner.post, never called directly by the listener methods.
	 */
	public void run() {
		activity.getFileAdapter().notifyDataSetChanged();
	}
}
