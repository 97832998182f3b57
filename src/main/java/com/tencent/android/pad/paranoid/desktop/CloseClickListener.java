/*
 * Click listener that closes the AboutUsActivity it was built with by calling finish on it when
 * tapped.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final AboutUsActivity activity;

    CloseClickListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
