/*
 * Retry click handler that calls the controller's loadChannel with the failed PageLoadTask's id
 * and channel, restarting a full load.
 */
package com.tencent.android.pad.news;

import android.view.View;

class PageLoadRetryListener implements View.OnClickListener {
    final ArticlePagerController.PageLoadTask task;

    PageLoadRetryListener(ArticlePagerController.PageLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.owner.loadChannel(task.id, task.channel);
    }
}
