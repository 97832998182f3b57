/*
 * Runnable that sets the skin activity's rotating flag back to false, without any logging.
 */
package com.tencent.android.pad.paranoid.skin;

class RotationResetTask implements Runnable {
    final SkinActivity activity;

    RotationResetTask(SkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.rotating = false;
    }
}
