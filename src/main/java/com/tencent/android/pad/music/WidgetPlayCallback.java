/*
 * Widget play step run after the player's network check. With an empty adapter it fetches the
 * random list first and plays once the load succeeds; otherwise it plays right away.
 */
package com.tencent.android.pad.music;

class WidgetPlayCallback implements MusicPlayer.PlaybackCallback {
    final WidgetPlayClickListener outer;

    WidgetPlayCallback(WidgetPlayClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void play() {
        if (outer.widget.musicAdapter.isEmpty()) {
            outer.widget.musicAdapter.fetchRandomList(new WidgetLoadCallback(this));
        } else {
            outer.widget.updatePlayIfNotEmpty();
        }
    }

    @Override
    public void cancel() {
        // A cancelled check shows the play drawable.
        outer.widget.playToggleButton.setBackgroundDrawable(outer.widget.playDrawable);
    }
}
