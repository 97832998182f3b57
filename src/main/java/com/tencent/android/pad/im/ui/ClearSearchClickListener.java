/*
 * Click handler that empties the SharePhotoActivity's search field, which also notifies any text
 * watchers attached to that field.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class ClearSearchClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        activity.searchInput.setText("");
    }

    final SharePhotoActivity activity;

    ClearSearchClickListener(SharePhotoActivity theActivity)
    {
        activity = theActivity;
    }
}
