/*
 * Hides the face panel whenever the watched view loses focus; gaining focus changes nothing.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class ChatInputFocusListener implements View.OnFocusChangeListener {
	final ChatFrameActivity	activity;

	ChatInputFocusListener(ChatFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus)
			activity.facePanel.setVisibility(View.GONE);
	}
}
