/*
 * Click listener whose only effect is to finish the Logout activity it was built with. No exit or
 * logout follows.
 */
package com.tencent.android.pad.paranoid.skin;

import android.view.View;

/**
 * 退出弹窗的“取消”：只关掉弹窗。
 */
class CancelListener implements View.OnClickListener {
    final Logout activity;

    CancelListener(Logout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
