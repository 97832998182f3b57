/*
 * When the media player finishes a track, passes a TrackCompletionCallback through the player's
 * network check.
 */
package com.tencent.android.pad.music;

import android.media.MediaPlayer;

class TrackCompletionListener implements MediaPlayer.OnCompletionListener {
    final QQMusicActivity activity;

    TrackCompletionListener(QQMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.player.playWithNetworkCheck(new TrackCompletionCallback(this));
    }
}
