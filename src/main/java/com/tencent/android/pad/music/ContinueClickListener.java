/*
 * Handles the positive button of the mobile-data warning dialog by starting the pending playback
 * and recording that mobile data use was accepted.
 */
package com.tencent.android.pad.music;

import android.content.DialogInterface;

class ContinueClickListener implements DialogInterface.OnClickListener {

    final MusicPlayer player;
    private final MusicPlayer.PlaybackCallback callback;

    ContinueClickListener(MusicPlayer player, MusicPlayer.PlaybackCallback callback) {
        this.player = player;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        callback.play();
        // This is set after play() runs, so any code inside play() still reads the earlier value.
        player.mobileDataAllowed = true;
    }
}
