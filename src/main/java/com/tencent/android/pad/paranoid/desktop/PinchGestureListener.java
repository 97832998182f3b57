/*
 * Touch listener that turns a two-finger pinch into a swipe. It records both pointers when a
 * second pointer goes down and compares their spread when a pointer goes up. Subclasses receive
 * SWIPE_NEXT or SWIPE_PREVIOUS through onSwipe.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.view.MotionEvent;
import android.view.View;

public abstract class PinchGestureListener implements View.OnTouchListener {
    /**
     * -1 marks a coordinate as unset, and resetPointers restores that after each pointer-up.
     */
    float startX0 = -1, startY0 = -1, startX1 = -1, startY1 = -1;
    float endX0 = -1, endY0 = -1, endX1 = -1, endY1 = -1;

    public static final int SWIPE_PREVIOUS = 0;
    public static final int SWIPE_NEXT = 1;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_POINTER_DOWN) == MotionEvent.ACTION_POINTER_DOWN) {
            if (event.getPointerCount() == 2) {
                startX0 = event.getX(0);
                startY0 = event.getY(0);
                startX1 = event.getX(1);
                startY1 = event.getY(1);
            }
        } else if ((event.getAction() & MotionEvent.ACTION_POINTER_UP) == MotionEvent.ACTION_POINTER_UP) {
            // With one pointer left there is no second pointer to read, so the event is left
            // unhandled.
            if (event.getPointerCount() <= 1) {
                return false;
            }
            endX0 = event.getX(0);
            endY0 = event.getY(0);
            endX1 = event.getX(1);
            endY1 = event.getY(1);

            // Spread is the mean of the x and y gaps. Start gaps 300 and 100 give 200, end gaps
            // 100 and 60 give 80, and the delta 120 > 50 gives SWIPE_NEXT. A delta within ±50
            // fires nothing.
            float startLen = (Math.abs(startX0 - startX1) + Math.abs(startY0 - startY1)) / 2.0f;
            float endLen = (Math.abs(endX0 - endX1) + Math.abs(endY0 - endY1)) / 2.0f;

            float deltaDistance = startLen - endLen;

            if (deltaDistance > 50) {
                onSwipe(SWIPE_NEXT);
            } else if (deltaDistance < -50) {
                onSwipe(SWIPE_PREVIOUS);
            }

            resetPointers();
        }

        return true;
    }

    private void resetPointers() {
        startX0 = -1;
        startY0 = -1;
        startX1 = -1;
        startY1 = -1;
        endX0 = -1;
        endY0 = -1;
        endX1 = -1;
        endY1 = -1;
    }

    public abstract void onSwipe(int direction);
}
