/*
 * Switches the music activity to its random list when the view is clicked.
 */
package com.tencent.android.pad.music;

import android.view.View;

class ShowRandomListClickListener implements View.OnClickListener {
    final QQMusicActivity activity;

    ShowRandomListClickListener(QQMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showRandomList();
    }
}
