/*
 * Retry click handler that calls the controller's loadChannel with the failed InitialLoadTask's
 * article id and channel.
 */
package com.tencent.android.pad.news;

import android.view.View;

class InitialLoadRetryListener implements View.OnClickListener {
    final ArticlePagerController.InitialLoadTask task;

    InitialLoadRetryListener(ArticlePagerController.InitialLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.owner.loadChannel(task.id, task.channel);
    }
}
