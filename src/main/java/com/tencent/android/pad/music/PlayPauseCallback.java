/*
 * Starts playback from the first track, used when play is pressed before any track is prepared.
 */
package com.tencent.android.pad.music;

class PlayPauseCallback implements MusicPlayer.PlaybackCallback {
    final PlayPauseClickListener outer;

    PlayPauseCallback(PlayPauseClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void play() {
        boolean play;
        if (!outer.activity.musicAdapter.isEmpty()) {
            play = outer.activity.player.playMusicAt(0);

            // On failure the button drawable is left as it was, unlike the other playback
            // callbacks.
            if (play) {
                outer.activity.updateAlbumArt();
                outer.activity.playToggleButton.setBackgroundDrawable(outer.activity.pauseDrawable);
            }
        }
    }

    @Override
    public void cancel() {
        // A cancelled network check shows the play drawable.
        outer.activity.playToggleButton.setBackgroundDrawable(outer.activity.playDrawable);
    }
}
