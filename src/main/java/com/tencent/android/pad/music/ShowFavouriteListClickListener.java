/*
 * Switches the music activity to its favourite list when the view is clicked.
 */
package com.tencent.android.pad.music;

import android.view.View;

class ShowFavouriteListClickListener implements View.OnClickListener {
    final QQMusicActivity activity;

    ShowFavouriteListClickListener(QQMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showFavouriteList();
    }
}
