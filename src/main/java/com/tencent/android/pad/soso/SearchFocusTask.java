/*
 * Moves keyboard focus to the Soso screen's search input whenever the task runs.
 */
package com.tencent.android.pad.soso;

class SearchFocusTask implements Runnable {
    final Soso hostActivity;
    SearchFocusTask(Soso activity) {
        hostActivity = activity;
    }

    public void run() {
        hostActivity.searchInput.requestFocus();    
    }
}
