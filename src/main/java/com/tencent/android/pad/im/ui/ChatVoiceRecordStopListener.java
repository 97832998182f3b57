/*
 * Leaves the recording view: passes a code to add2u, shows the voice controls again, flips the
 * input back one child as the reverse of the menu's showNext, and stops playback.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.imservice.VoiceRecorder;

class ChatVoiceRecordStopListener implements View.OnClickListener {
	final ChatFrameActivity	activity;

	ChatVoiceRecordStopListener(ChatFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.add2u((short) 274);
		activity.voiceControls.setVisibility(View.VISIBLE);
		activity.inputFlipper.showPrevious();
		VoiceRecorder.getInstance().stopPlayback();
	}
}
