/*
 * On click, hands a PlayAllCallback to the player's network-checked play path.
 */
package com.tencent.android.pad.music;

import android.view.View;

class PlayAllClickListener implements View.OnClickListener {
    final QQMusicActivity activity;

    PlayAllClickListener(QQMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.player.playWithNetworkCheck(new PlayAllCallback(this));
    }
}
