/*
 * Continues a play-button press once the network check allows playback. If the music list is
 * empty, it first fetches a random list and plays when that succeeds; otherwise it updates the
 * toggle. Cancelling restores the play drawable.
 */
package com.tencent.android.pad.music;

class PlayCallbackFromClick implements MusicPlayer.PlaybackCallback {
    final PlayClickListener clickListener;

    PlayCallbackFromClick(PlayClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void play() {
        if (clickListener.widget.musicAdapter.isEmpty()) {
            clickListener.widget.musicAdapter.fetchRandomList(new PlaylistLoadTask(this));
        } else {
            clickListener.widget.updatePlayToggleIfNotEmpty();
        }
    }

    @Override
    public void cancel() {
        clickListener.widget.playToggleButton.setBackgroundDrawable(clickListener.widget.playDrawable);
    }

}
