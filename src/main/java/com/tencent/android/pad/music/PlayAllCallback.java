/*
 * Play-all step run after the player's network check: it advances to the next track, wrapping to
 * the first when the adapter reports the last index, then refreshes the list selection, album art
 * and toggle button.
 */
package com.tencent.android.pad.music;

class PlayAllCallback implements MusicPlayer.PlaybackCallback {
    final PlayAllClickListener outer;

    PlayAllCallback(PlayAllClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void play() {
        boolean play;
        if (!outer.activity.musicAdapter.isEmpty()) {
            // Wraps around, e.g. with 3 items at index 2 it plays index 0 instead of calling
            // playNext.
            if (outer.activity.musicAdapter.isLastIndex()) {
                play = outer.activity.player.playMusicAt(0);
            } else {
                play = outer.activity.player.playNext();
            }

            // The list scrolls to the top only when playback lands on index 0, as after a wrap,
            // and this happens even if the play call failed.
            if (outer.activity.player.currentIndex == 0) {
                outer.activity.listView.setSelection(0);
            }
            if (play) {
                outer.activity.updateAlbumArt();
                outer.activity.playToggleButton.setBackgroundDrawable(outer.activity.pauseDrawable);
            } else {
                outer.activity.playToggleButton.setBackgroundDrawable(outer.activity.playDrawable);
            }
        }
    }

    @Override
    public void cancel() {
        outer.activity.playToggleButton.setBackgroundDrawable(outer.activity.playDrawable);
    }
}
