/*
 * Blocks touches on the view it guards while the IM status is 30 or below, showing an offline
 * toast instead.
 */
package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.tencent.android.pad.im.callback.ImManagerImpExt;

class UserWidgetOfflineTouchListener implements View.OnTouchListener {
    final UserWidget widget;

    UserWidgetOfflineTouchListener(UserWidget userWidget) {
        this.widget = userWidget;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN (0) is checked; other actions and statuses above 30 return false and
        // pass through untouched.
        if (event.getAction() != 0 || ImManagerImpExt.getInstance().getImStatus() > 30) {
            return false;
        }
        Toast.makeText(this.widget, "您已经处于离线状态，不能进行当前操作，请上线后再次尝试。", Toast.LENGTH_SHORT).show();
        return true;
    }
}
