/*
 * Auto-advance step run after the player's network check when a track ends: it plays the next
 * track and updates the toggle button and album art.
 */
package com.tencent.android.pad.music;

class TrackCompletionCallback implements MusicPlayer.PlaybackCallback {
    final TrackCompletionListener outer;

    TrackCompletionCallback(TrackCompletionListener outer) {
        this.outer = outer;
    }

    @Override
    public void play() {
        boolean play;
        // If the toggle button is being pressed at that moment, nothing is advanced and the button
        // is left unchanged.
        if (!outer.activity.playToggleButton.isPressed()) {
            play = outer.activity.player.playNext();
            if (play) {
                outer.activity.playToggleButton.setBackgroundDrawable(outer.activity.pauseDrawable);
                outer.activity.updateAlbumArt();
            } else {
                // A failed advance shows the play drawable.
                outer.activity.playToggleButton.setBackgroundDrawable(outer.activity.playDrawable);
            }
        }
    }

    @Override
    public void cancel() {
        outer.activity.playToggleButton.setBackgroundDrawable(outer.activity.playDrawable);
    }
}
