package com.tencent.android.pad.music;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final MusicPlayer player;

    SeekBarListener(MusicPlayer player) {
        this.player = player;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While the thumb is dragged the progress loop leaves the bar alone so it does not jump
        // back.
        player.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release playback moves to the chosen position, then the bar resumes updating from the player.
        player.mediaPlayer.seekTo(seekBar.getProgress());
        player.mediaPlayer.isPlaying();
        player.seeking = false;
    }
}
