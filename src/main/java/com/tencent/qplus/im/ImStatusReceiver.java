/*
 * Broadcast receiver that reacts only to the IM_STATUS_CHANGED action and applies the status extra
 * to ImManagerImpl.
 */
package com.tencent.qplus.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ImStatusReceiver extends BroadcastReceiver {
    final ImManagerImpl manager;

    ImStatusReceiver(ImManagerImpl imManagerImpl) {
        this.manager = imManagerImpl;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.tencent.android.pad.IM_STATUS_CHANGED".equals(intent.getAction())) {
            // A missing extra reads as 0 and is handled like an explicit 0.
            int intExtra = intent.getIntExtra("com.tencent.android.pad.extra.EXTRA_IM_STATUS", 0);
            // Status 50 triggers a reconnect. Status 0 sets the status and also resets manager
            // state. Any other value is applied only while the manager's bind status is BOUND.
            if (intExtra == 50) {
                this.manager.reconnect(context);
            } else if (intExtra == 0) {
                this.manager.setImStatus(intExtra);
                this.manager.resetState();
            } else if (this.manager.getBindStatus() == ImManagerImpl.BindStatus.BOUND) {
                this.manager.setImStatus(intExtra);
            }
        }
    }
}
