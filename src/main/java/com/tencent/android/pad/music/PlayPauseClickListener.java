/*
 * Toggles playback on click, and loads the first track through the network check when nothing is
 * prepared yet.
 */
package com.tencent.android.pad.music;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final QQMusicActivity activity;

    PlayPauseClickListener(QQMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.add2u((short) 61);
        // Pausing directly and marking the player suspended keeps the call-state listener from
        // resuming it after a call.
        if (activity.player.getMediaPlayer().isPlaying()) {
            activity.player.getMediaPlayer().pause();
            activity.player.setSuspended(true);
            activity.playToggleButton.setBackgroundDrawable(activity.playDrawable);
        } else {
            // An unprepared player has nothing to resume, so it goes through the network-checked
            // path to play index 0.
            if (!activity.player.prepared) {
                activity.player.playWithNetworkCheck(new PlayPauseCallback(this));
            } else {
                activity.player.getMediaPlayer().start();
                // Clearing the suspended flag lets a later idle call state resume this track
                // again.
                activity.player.setSuspended(false);
                activity.playToggleButton.setBackgroundDrawable(activity.pauseDrawable);
            }
        }
    }
}
