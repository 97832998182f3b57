/*
 * Starts voice recording on a long press of the voice button. The hint and clickability change
 * before the checks, so they change even when offline or when external storage is not mounted,
 * where a tip is shown instead. Returning false leaves the long press unconsumed.
 */
package com.tencent.android.pad.im.ui;

import android.os.Environment;
import android.view.View;

import com.tencent.android.pad.imservice.VoiceRecorder;

class ChatVoiceRecordStartListener implements View.OnLongClickListener {
	final ChatFrameActivity	activity;

	ChatVoiceRecordStartListener(ChatFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.voiceHint.setText("松开结束");
		activity.voiceButton.setClickable(false);
		if (!activity.isOnline()) {
			activity.showTip("离线状态 不能语音留言");
		} else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			activity.showTip("SD 卡不可用");
		} else {
			if (activity.voiceRecorder == null) {
				activity.voiceRecorder = VoiceRecorder.getInstance();
				activity.voiceRecorder.setStateListener(activity);
			}
			activity.voiceRecorder.startRecording();
		}
		return false;
	}
}
