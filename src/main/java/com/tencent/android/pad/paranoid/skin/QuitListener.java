/*
 * Click listener that finishes the Logout activity and then passes ExitType.EXIT to the
 * application's handleExitType.
 */
package com.tencent.android.pad.paranoid.skin;

import android.view.View;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

/**
 * 退出弹窗的“退出”：关掉弹窗，退出程序（不注销）。
 */
class QuitListener implements View.OnClickListener {
    final Logout activity;

    QuitListener(Logout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // Reaches the application through its static instance, which must already be set when the
        // button is clicked.
        BaseDesktopApplication.instance.handleExitType(BaseDesktopApplication.ExitType.EXIT);
    }
}
