/*
 * On click, hands a NextCallback to the player's network-checked play path.
 */
package com.tencent.android.pad.music;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final QQMusicActivity activity;

    NextClickListener(QQMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.player.playWithNetworkCheck(new NextCallback(this));
    }
}
