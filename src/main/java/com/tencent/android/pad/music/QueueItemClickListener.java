/*
 * Plays the tapped row by capturing its position in a QueueItemCallback run after the player's
 * network check; the row id is ignored.
 */
package com.tencent.android.pad.music;

import android.view.View;
import android.widget.AdapterView;

class QueueItemClickListener implements AdapterView.OnItemClickListener {
    final QQMusicActivity activity;

    QueueItemClickListener(QQMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        activity.player.playWithNetworkCheck(new QueueItemCallback(this, position));
    }
}
