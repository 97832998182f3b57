/*
 * Handles the end of a random-list fetch on the toggle path: once the list loads the widget plays,
 * and a failed load shows the widget's load error.
 */
package com.tencent.android.pad.music;

import java.util.ArrayList;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

class PlaylistLoadTaskForToggle extends AsyncCallback<ArrayList<MusicItem>, Void> {
    final PlayToggleCallback parent;
	
    PlaylistLoadTaskForToggle(PlayToggleCallback callback) {
	    this.parent = callback;
	}
    
    @Override
    public void onSuccess(AsyncResult<ArrayList<MusicItem>> result) {
    	parent.toggle.widget.play();
    }
    
    @Override
    public void onFailure(AsyncResult<Throwable> result) {
    	parent.toggle.widget.showLoadError();
    }
}
