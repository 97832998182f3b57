/*
 * Background task that sends one packet, built from a command, peer uin, sequence number and
 * payload bytes, through the ImManagerImpExt singleton instead of on the calling thread.
 */
package com.tencent.IcuApp;

import android.content.Context;

import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.task.BackgroundTask;

class VideoSendTask extends BackgroundTask {
	final ICUDelegateImpl delegate;
	private final short cmd;
	private final long uin;
	private final int seq;
	private final byte[] data;

	VideoSendTask(ICUDelegateImpl delegate, Context context, short cmd, long uin, int seq, byte[] data) {
		super(context);
		this.delegate = delegate;
		this.cmd = cmd;
		this.uin = uin;
		this.seq = seq;
		this.data = data;
	}

	@Override
	protected Object doInBackground() throws Exception {
		return sendVideo();
	}

	/**
	 * Returns null whether the send succeeds or throws ImException, so the result carries no
	 * outcome; any other exception propagates to BackgroundTask.
	 */
	protected Void sendVideo() throws Exception {
		try {
			Logger.d("videoSend", cmd + " " + uin);
			ImManagerImpExt.getInstance().sendPacket(cmd, uin, seq, data);
		} catch (ImException e) {
			return null;
		}
		return null;
	}
}
