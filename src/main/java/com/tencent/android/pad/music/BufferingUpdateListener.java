/*
 * Mirrors MediaPlayer buffering progress onto the player's seek bar as its secondary progress.
 */
package com.tencent.android.pad.music;

import android.media.MediaPlayer;

import com.tencent.qplus.log.Logger;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {

    final MusicPlayer player;

    BufferingUpdateListener(MusicPlayer player) {
        this.player = player;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Scales the 0–100 percent to the bar's range, so with a max of 200000 and 50 percent the
        // secondary progress becomes 100000.
        int sp = player.seekBar.getMax() * percent/100;
        Logger.d(player.TAG, "sp = "+sp);
        player.seekBar.setSecondaryProgress(sp);
    }
}
