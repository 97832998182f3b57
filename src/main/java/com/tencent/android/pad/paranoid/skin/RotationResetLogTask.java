/*
 * Runnable that clears the rotating flag on the skin activity group, then logs the flag, which by
 * then reads false.
 */
package com.tencent.android.pad.paranoid.skin;

import com.tencent.qplus.log.Logger;

class RotationResetLogTask implements Runnable {
    final SkinActivityGroup activity;

    RotationResetLogTask(SkinActivityGroup activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.rotating = false;
        Logger.debug("rotation:", "end:" + activity.rotating);
    }
}
