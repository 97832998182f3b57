/*
 * Playback step run for the next button once the player's network check passes: it steps the
 * player with playPrevious, then updates list selection, album art and the toggle button's
 * drawable.
 */
package com.tencent.android.pad.music;

class NextCallback implements MusicPlayer.PlaybackCallback {
    final NextClickListener outer;

    NextCallback(NextClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void play() {
        boolean play;

        // With an empty adapter nothing happens and the button keeps its current drawable.
        if (!outer.activity.musicAdapter.isEmpty()) {
            play = outer.activity.player.playPrevious();

            if (play) {
                // The list scrolls only when the new index is the last row, e.g. with 5 items only
                // at index 4.
                if (outer.activity.player.currentIndex == outer.activity.musicAdapter.getCount() - 1) {
                    outer.activity.listView.setSelection(outer.activity.player.currentIndex);
                }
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
