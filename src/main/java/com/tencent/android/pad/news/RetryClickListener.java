/*
 * Retry button handler: asks the task's owning NewsOverview to reload, which starts a fresh task
 * instead of rerunning this one.
 */
package com.tencent.android.pad.news;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{
    final NewsOverview.NewsReloadTask task;
    
    RetryClickListener(NewsOverview.NewsReloadTask task)
    {
        this.task = task;
    }

    @Override
    public void onClick(View v)
    {
        task.getOverview().reload();
    }
}
