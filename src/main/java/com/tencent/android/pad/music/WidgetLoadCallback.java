/*
 * Completes the widget's play request after the random list has been fetched. Success starts
 * widget playback and failure shows the widget's load error.
 */
package com.tencent.android.pad.music;

import java.util.ArrayList;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

class WidgetLoadCallback extends TaskRunner.AsyncCallback<ArrayList<MusicItem>, Void> {
    final WidgetPlayCallback outer;

    WidgetLoadCallback(WidgetPlayCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(AsyncResult<ArrayList<MusicItem>> result) {
        // The fetched list in the result is not read here.
        outer.outer.widget.play();
    }

    @Override
    public void onFailure(AsyncResult<Throwable> result) {
        outer.outer.widget.showLoadError();
    }
}
