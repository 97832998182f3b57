/*
 * When the masked-nickname check succeeds, starts a background task that re-encodes the message
 * and forwards it to every target, using the service's application context.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

import java.util.List;

class ForwardMaskedCallback extends AsyncCallback<boolean[], Void> {
	final ImManagerBinder host;
	private final ChatMessage message;
	private final List targets;

	ForwardMaskedCallback(ImManagerBinder imManagerBinder, ChatMessage messageFinal, List targets) {
		this.host = imManagerBinder;
		this.message = messageFinal;
		this.targets = targets;
	}

	@Override
	public void onSuccess(AsyncResult<boolean[]> result) {
		// The flag array is passed on unchanged; the task decides whether anything is sent.
		boolean[] maskNickNames = result.getValue();
		ForwardMaskedTask task = new ForwardMaskedTask(this, host.service.getApplicationContext(), maskNickNames, message, targets);
		task.execute();
	}
}
