/*
 * Text watcher for the chat input in which only afterTextChanged acts, calling stopPlaying only
 * when the message adapter reports isPlaying.
 */
package com.tencent.android.pad.im.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框文字变化 时，停止播放录音。
 */
class StopPlayingTextWatcher implements TextWatcher {
    final ChatFrameActivity activity;

    StopPlayingTextWatcher(ChatFrameActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void afterTextChanged(Editable s) {
        if (activity.messageAdapter.isPlaying()) {
            activity.messageAdapter.stopPlaying();
        }
    }
}
