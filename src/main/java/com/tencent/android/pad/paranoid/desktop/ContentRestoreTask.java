package com.tencent.android.pad.paranoid.desktop;

class ContentRestoreTask implements Runnable {
    final DesktopActivity activity;
    ContentRestoreTask(DesktopActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        // restore content view
        activity.setContentView(activity.container);
        BaseDesktopApplication.instance.onExitHook();

        // check saved activity and resume full screen
        DesktopActivity.fullScreenController.restoreCurrentActivity();
    }
}
