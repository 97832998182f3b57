/*
 * Toggles playback from one button. A playing track is paused and marked suspended, a prepared
 * track is resumed, and an unprepared player goes through the network check with
 * PlayToggleCallback.
 */
package com.tencent.android.pad.music;

import android.view.View;

class PlayToggleClickListener implements View.OnClickListener {

    final QQMusicWidget widget;

    PlayToggleClickListener(QQMusicWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
    	widget.add2u((short) 61);
        if (widget.player.getMediaPlayer().isPlaying()) {
            widget.player.getMediaPlayer().pause();
            widget.player.setSuspended(true);
            widget.playToggleButton.setBackgroundDrawable(widget.playDrawable);
        } else {
        	// Only an unprepared player needs a download, so only then are the network and
        	// mobile-data rules applied.
        	if (!widget.player.prepared) {
        		widget.player.playWithNetworkCheck(new PlayToggleCallback(this));
        	} else {
        		widget.player.getMediaPlayer().start();
        		widget.player.setSuspended(false);
        		widget.playToggleButton.setBackgroundDrawable(widget.pauseDrawable);
        	} 
        }
    }
    
};
