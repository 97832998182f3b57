/*
 * Continues a toggle press once the network check allows playback. It fetches a random list first
 * when the music list is empty, and otherwise plays the widget directly. Cancelling restores the
 * play drawable.
 */
package com.tencent.android.pad.music;

class PlayToggleCallback implements MusicPlayer.PlaybackCallback {
    final PlayToggleClickListener toggle;
	
    PlayToggleCallback(PlayToggleClickListener clickListener) {
		this.toggle = clickListener;
	}
	
    @Override
    public void play() {
        if (toggle.widget.musicAdapter.isEmpty()) {
        	toggle.widget.musicAdapter.fetchRandomList(new PlaylistLoadTaskForToggle(this));
        } else {
        	toggle.widget.play();
        }        	
    }
    
    @Override
    public void cancel() {
    	toggle.widget.playToggleButton.setBackgroundDrawable(toggle.widget.playDrawable);
    }
}
