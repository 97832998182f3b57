/*
 * Click handler that ends the skin selector activity it was built with, by calling finish on it.
 */
package com.tencent.android.pad.paranoid.skin;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final SkinSelectorActivity activity;

    CloseClickListener(SkinSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
