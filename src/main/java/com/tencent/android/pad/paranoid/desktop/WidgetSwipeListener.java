/*
 * Pinch handler for DesktopWidgetActivity. Pinching in (SWIPE_NEXT) exits full screen and calls
 * add2u with rightTarget. Pinching out (SWIPE_PREVIOUS) enters full screen and uses leftTarget.
 */
package com.tencent.android.pad.paranoid.desktop;

class WidgetSwipeListener extends PinchGestureListener {
    final DesktopWidgetActivity activity;

    WidgetSwipeListener(DesktopWidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipe(int direction) {
        if (direction == SWIPE_NEXT) {                
            DesktopActivity.fullScreenController.exitFullScreen(activity);
            activity.add2u(activity.rightTarget);
        } else if (direction == SWIPE_PREVIOUS) {
            DesktopActivity.fullScreenController.enterFullScreen(activity);
            activity.add2u(activity.leftTarget);
        }
    }
};
