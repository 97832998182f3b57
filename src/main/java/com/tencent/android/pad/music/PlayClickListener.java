/*
 * Sends a play button click through the player's network check, which continues in
 * PlayCallbackFromClick.
 */
package com.tencent.android.pad.music;

import android.view.View;

class PlayClickListener implements View.OnClickListener {

    final QQMusicWidget widget;

    PlayClickListener(QQMusicWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        widget.player.playWithNetworkCheck(new PlayCallbackFromClick(this));
    }
}
