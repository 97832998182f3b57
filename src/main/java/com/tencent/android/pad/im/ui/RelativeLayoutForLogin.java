/*
 * Detects the soft keyboard by tracking the bottom edge passed to onLayout. The largest bottom
 * seen so far counts as the layout without a keyboard. A smaller bottom reports the keyboard as
 * shown, and a bottom back within a few pixels of the largest reports it as hidden to the
 * registered listener.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.qplus.log.Logger;

public class RelativeLayoutForLogin extends RelativeLayout {
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_SHOWN = 1;
    private static final String TAG = "RelativeLayoutForLogin";
    private int baseBottom;
    private static final int KEYBOARD_THRESHOLD = 4;
    private boolean keyboardShown;

    public void setKeyboardListener(SoftKeyboardListener listener) {
        keyboardListener = listener;
    }

    private SoftKeyboardListener keyboardListener;

    private boolean initialized = false;

    public RelativeLayoutForLogin(Context context) {
        super(context);
    }

    public RelativeLayoutForLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutForLogin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Example: the first layout gives a bottom of 800, which becomes the baseline. A layout at 500
     * sets keyboardShown and reports true. A later layout at 799 is within 4 of 800, so it clears
     * the flag and reports false. While the bottom stays below the baseline, true is reported
     * again on every layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // the largest bottom seen is the layout without the soft keyboard
        if (!initialized) {
            initialized = true;
            baseBottom = b;
            Logger.d(TAG, "init bottom pos:" + baseBottom);
        } else
            baseBottom = baseBottom < b ? b : baseBottom;

        if (initialized && baseBottom > b) {
            keyboardShown = true;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardVisibilityChanged(true);
            }
        }

        if (initialized && keyboardShown && isWithinThreshold(baseBottom, b)) {
            keyboardShown = false;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardVisibilityChanged(false);
            }

        }

    }

    private boolean isWithinThreshold(int a, int b) {
        return Math.abs(b - a) < KEYBOARD_THRESHOLD;
    }

    public interface SoftKeyboardListener {
        public void onKeyboardVisibilityChanged(boolean visible);

    }

}
