/*
 * Handles the negative button of the mobile-data warning dialog. It forbids mobile data, stops
 * playback, resets the title, playlist and time display, and then tells the waiting callback that
 * playback was cancelled.
 */
package com.tencent.android.pad.music;

import android.content.DialogInterface;

import com.tencent.android.pad.R;

class CancelClickListener implements DialogInterface.OnClickListener {

    final MusicPlayer player;
    private final MusicPlayer.PlaybackCallback callback;

    CancelClickListener(MusicPlayer player, MusicPlayer.PlaybackCallback callback) {
        this.player = player;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Clearing this, together with prepared below, makes the next playWithNetworkCheck on a
        // non-Wi-Fi network show the dialog again.
        player.mobileDataAllowed = false;
        if (player.mediaPlayer.isPlaying()) {
            player.mediaPlayer.stop();
        }
        player.titleView.setText(R.string.music_title);
        player.playlist.clearAll();
        player.prepared = false;
        player.timeView.setText("00:00");
        callback.cancel();
        dialog.cancel();
    }
}
