/*
 * Plays one tapped list row after the player's network check, then updates the toggle button and
 * album art.
 */
package com.tencent.android.pad.music;

class QueueItemCallback implements MusicPlayer.PlaybackCallback {
    final QueueItemClickListener outer;
    /**
     * Row position captured at tap time.
     */
    private final int position;

    QueueItemCallback(QueueItemClickListener outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void play() {
        boolean play;

        // Skips both an empty adapter and a placeholder row whose item id is -1.
        if (!outer.activity.musicAdapter.isEmpty() && !((MusicItem) outer.activity.musicAdapter.getItem(position)).isEmpty()) {
            // isLocalMode is set from isRandomMode before playMusicAt runs.
            outer.activity.musicAdapter.isLocalMode = outer.activity.musicAdapter.isRandomMode;
            play = outer.activity.player.playMusicAt(position);
            if (play) {
                outer.activity.playToggleButton.setBackgroundDrawable(outer.activity.pauseDrawable);
                outer.activity.updateAlbumArt();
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
