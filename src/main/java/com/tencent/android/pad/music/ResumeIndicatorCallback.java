/*
 * Decides what happens after a track ends and the network check passes. Unless the toggle button
 * is held pressed, it advances to the next track. It then shows the pause drawable if that track
 * started, or the play drawable if not. Cancelling shows the play drawable.
 */
package com.tencent.android.pad.music;

class ResumeIndicatorCallback implements MusicPlayer.PlaybackCallback {
    final PlaybackCompletionListener completion;

    ResumeIndicatorCallback(PlaybackCompletionListener listener) {
        this.completion = listener;
    }

    @Override
    public void play() {
        if (!completion.widget.playToggleButton.isPressed()) {
            if (completion.widget.player.playNext()) {  // 有下一首
                completion.widget.playToggleButton.setBackgroundDrawable(completion.widget.pauseDrawable);
            } else {
                completion.widget.playToggleButton.setBackgroundDrawable(completion.widget.playDrawable);
            }
        }
    }

    @Override
    public void cancel() {
        completion.widget.playToggleButton.setBackgroundDrawable(completion.widget.playDrawable);
    }

}
