/*
 * When a track finishes, runs the network check again before advancing and passes the result to
 * ResumeIndicatorCallback.
 */
package com.tencent.android.pad.music;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final QQMusicWidget widget;

    PlaybackCompletionListener(QQMusicWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        widget.player.playWithNetworkCheck(new ResumeIndicatorCallback(this));
    }
}
