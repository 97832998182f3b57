/*
 * Runnable that clears the preference activity's rotating flag and then logs the flag's new value;
 * it touches only that one field.
 */
package com.tencent.android.pad.paranoid.skin;

import com.tencent.qplus.log.Logger;

class PreferenceRotationResetTask implements Runnable {
    final SkinPreferenceActivity activity;

    PreferenceRotationResetTask(SkinPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.rotating = false;
        Logger.debug("rotation:", "end:" + activity.rotating);
    }
}
