/*
 * Finishes the music activity on click, doing exactly what the back control does.
 */
package com.tencent.android.pad.music;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final QQMusicActivity activity;

    CloseClickListener(QQMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
