/*
 * Finishes a play-button press that had to fetch a random list: on success the widget starts
 * playing, and on failure it shows its load error.
 */
package com.tencent.android.pad.music;

import java.util.ArrayList;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

class PlaylistLoadTask extends AsyncCallback<ArrayList<MusicItem>, Void> {
    final PlayCallbackFromClick parent;

    PlaylistLoadTask(PlayCallbackFromClick callback) {
        this.parent = callback;
    }

    @Override
    public void onSuccess(AsyncResult<ArrayList<MusicItem>> result) {
        parent.clickListener.widget.play();
    }

    @Override
    public void onFailure(AsyncResult<Throwable> result) {
        parent.clickListener.widget.showLoadError();
    }
    
};
