/*
 * Wraps a GestureDetector and, when ignoreMultitouch is set, filters its events. The first event
 * with two or more pointers sets a flag, sends one synthetic cancel to the detector and drops
 * events until the gesture ends. Without the option every event passes straight through.
 */
package com.tencent.android.pad.paranoid.utils;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * GestureDetector that can leave multi-touch gestures to another detector (a pinch, for example):
 * once a second finger goes down, the gesture is cancelled here and its remaining events are
 * ignored until the last finger goes up. A listener that is also a GestureListener2 gets the
 * double-tap events as well.
 */
public class TouchGestureDetector {

    public interface GestureListener extends GestureDetector.OnGestureListener {
    }

    public interface GestureListener2 extends GestureDetector.OnDoubleTapListener {
    }

    private final GestureDetector detector;
    private final boolean ignoreMultitouch;
    /**
     * True from the first multi-pointer event until ACTION_UP, ACTION_CANCEL or the next
     * ACTION_DOWN.
     */
    private boolean multitouch;

    /**
     * @param handler may be null, then the callbacks run on the looper of the calling thread.
     */
    public TouchGestureDetector(Context context, GestureListener listener, Handler handler,
            boolean ignoreMultitouch) {
        // GestureDetector itself takes a listener that is also an OnDoubleTapListener as such.
        detector = new GestureDetector(context, listener, handler);
        this.ignoreMultitouch = ignoreMultitouch;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (ignoreMultitouch) {
            int action = event.getActionMasked();
            // A new gesture clears any leftover flag, in case an earlier gesture ended without its
            // up event reaching here.
            if (action == MotionEvent.ACTION_DOWN) {
                multitouch = false;
            }
            if (!multitouch && event.getPointerCount() > 1) {
                multitouch = true;
                // A copy is cancelled rather than the caller's event, which goes on unchanged to
                // other handlers. The copy is recycled after use.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                detector.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (multitouch) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    multitouch = false;
                }
                // Returns false, so the caller sees these events as not consumed and can pass them
                // to its multi-touch handling.
                return false;
            }
        }
        return detector.onTouchEvent(event);
    }
}
