/*
 * Click listener that ends its AboutUsActivity by calling finish, like CloseClickListener.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final AboutUsActivity activity;

    FinishClickListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
