/*
 * Closes the music activity when the attached view is clicked, so the back control only finishes
 * it.
 */
package com.tencent.android.pad.music;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final QQMusicActivity activity;

    BackClickListener(QQMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
