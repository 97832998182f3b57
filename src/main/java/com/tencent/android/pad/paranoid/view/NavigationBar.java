/*
 * Builds a floating bar of image buttons and shows it in its own system-alert window through the
 * WindowManager, fading it in on show and out on dismiss. Because the bar is one injected
 * instance, every screen shares its children, its toggle pair and its map of registered
 * activities. Each show or updateLayout call rebuilds the window parameters from the current
 * orientation. Landscape lays the buttons out in a row at the bottom centre, portrait in a column
 * at the right edge, and the toggle pair shows its first or second button to match. Nothing is
 * shown until setShowable(true) has been called.
 */
package com.tencent.android.pad.paranoid.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.skin.LinearLayout;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.ui.CounterImageButton;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.paranoid.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

@Singleton
public class NavigationBar extends LinearLayout {

    private static final int ANIMATION_DURATION = 200;

    /**
     * Padding on every side of each created button; zero makes the buttons sit edge to edge.
     */
    private static final int DEFAULT_PADDING = 0;

    private ImageButton firstButton;

    private ImageButton secondButton;

    private static final int DEFAULT_MARGIN = 0;

    /**
     * Window offset from the gravity edge, copied into the layout params as whole pixels with any
     * fraction truncated.
     */
    private float x = 0;

    private float y = 0;

    private boolean keepAlive = false;

    private boolean showable = false;

    private Activity hostActivity;

    private Animation fadeInAnimation;

    private Animation fadeOutAnimation;

    private Context mContext;

    /**
     * Used as a set of activities: every stored value is true and only the keys are read.
     */
    private Map<SkinActivity, Boolean> activities = new HashMap<SkinActivity, Boolean>();

    boolean pending = false;

    private static final String TAG = "NavigationBar";

    /**
     * The window service and the orientation checks use the application context. The layout
     * listener is created once so that the same instance is added on show and removed on dismiss.
     */
    @Inject
    public NavigationBar(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(ANIMATION_DURATION);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        // fillAfter keeps the bar at alpha 0 after the fade-out ends instead of snapping back to
        // opaque.
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setDuration(ANIMATION_DURATION);
        layoutListener = new LayoutListener(this);
    }

    WindowManager windowManager;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setHostActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public Activity getHostActivity() {
        return hostActivity;
    }

    public void registerActivity(SkinActivity activity) {
        activities.put(activity, true);
    }

    /**
     * Finishes each registered activity that is not already finishing; the entries stay in the map
     * until unregisterActivity removes them.
     */
    public void finishAllActivities() {
        if (activities.size() > 0) {
            for (SkinActivity activity : activities.keySet()) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Finishes every registered activity whose class differs from the argument's class, so other
     * instances of that class survive too. Unlike finishAllActivities, it does not skip activities
     * that are already finishing.
     */
    public void finishOtherActivities(SkinActivity skinActivity) {
        if (activities.size() > 0) {
            for (SkinActivity activity : activities.keySet()) {
                if (!skinActivity.getClass().equals(activity.getClass())) {
                    activity.finish();

                }
            }
        }
    }

    public void unregisterActivity(SkinActivity activity) {
        activities.remove(activity);
    }

    public void setShowable(boolean showable) {
        this.showable = showable;
    }

    /**
     * Reverses the child order, then asks for a fresh layout pass. Children are pushed in index
     * order and popped back, so A, B, C becomes C, B, A.
     */
    final void rebuildChildren() {
        Stack<View> buttonList = new Stack<View>();
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            buttonList.push(child);
        }
        this.removeAllViews();

        for (int i = 0; i < count; i++) {
            View child = buttonList.pop();
            this.addView(child);
        }
        this.forceLayout();
        this.requestLayout();
    }

    public void addDrawableButton(Drawable image) {
        this.addView(createDrawableButton(image, null));
    }

    public void addDrawableButtonAt(int index, Drawable image) {
        this.addView(createDrawableButton(image, null), index);
    }

    public void addResourceButton(int resource) {
        this.addView(createResourceButton(resource, null));
    }

    public void addDrawableButtonWithListener(Drawable image, OnClickListener click) {
        this.addView(createDrawableButton(image, click));
    }

    public void addResourceButtonWithListener(int resource, OnClickListener click) {
        this.addView(createResourceButton(resource, click));
    }

    public void insertResourceButtonAt(int index, int resource, OnClickListener click) {
        this.addView(createResourceButton(resource, click), index);
    }

    /**
     * The pair is created on the first call only; later calls reuse those two buttons and ignore
     * the new image ids and listener. Both buttons are detached, then the first is inserted at
     * index, and buildLayoutParams swaps it for the second in portrait.
     */
    public void setToggleButtons(int index, int firstImageResid, int secondImageResid,
            OnClickListener click) {
        if (firstButton == null) {
            firstButton = createResourceButton(firstImageResid, click);
            secondButton = createResourceButton(secondImageResid, click);
        }
        if (firstButton.getParent() != null) {
            this.removeView(firstButton);
        }
        if (secondButton.getParent() != null) {
            this.removeView(secondButton);
        }
        this.addView(firstButton, index);
    }

    public CounterImageButton addCounterButton(int resource, OnClickListener click) {
        CounterImageButton btn = createCounterButton(resource, click);
        this.addView(btn);
        return btn;
    }

    /**
     * Makes a borderless button with a transparent background and zero padding; a click listener
     * is set only when one is given.
     */
    private ImageButton createDrawableButton(Drawable image, OnClickListener click) {
        ImageButton btn = new ImageButton(this.getContext());
        btn.setImageDrawable(image);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setPadding(DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING);
        if (click != null) {
            btn.setOnClickListener(click);
        }
        return btn;
    }

    private ImageButton createResourceButton(int resource, OnClickListener click) {
        ImageButton btn = new ImageButton(this.getContext());
        btn.setImageResource(resource);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setPadding(DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING);
        if (click != null) {
            btn.setOnClickListener(click);
        }
        return btn;
    }

    /**
     * Same styling as the plain buttons, but the result is a CounterImageButton.
     */
    private CounterImageButton createCounterButton(int resource, OnClickListener click) {
        CounterImageButton btn = new CounterImageButton(this.getContext());
        btn.setImageResource(resource);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setPadding(DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING);
        if (click != null) {
            btn.setOnClickListener(click);
        }
        return btn;
    }

    /**
     * Adds a fixed set of flags to the caller's flags: touches outside the bar go to the windows
     * behind it, the bar takes no key focus, and it is laid out against the whole screen.
     */
    private int withWindowFlags(int flags) {
        return WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | flags
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    private android.view.WindowManager.LayoutParams buildLayoutParams() {
        android.view.WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Landscape: a horizontal row at the bottom centre. Any child equal to secondButton is
        // replaced in place by firstButton, so the child count and the loop bound stay the same.
        // When no toggle pair exists, both fields are null and no child matches.
        if (DialogUtils.isLandscape(mContext)) {
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            this.setOrientation(HORIZONTAL);
            this.setBackgroundResource(R.drawable.s0_button_group_bg);
            int count = this.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = this.getChildAt(i);
                if (child.equals(secondButton)) {
                    this.removeViewAt(i);
                    this.addView(firstButton, i);
                }
            }
        } else {
            // Portrait mirrors this: a vertical column at the right edge, with firstButton
            // replaced by secondButton.
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            this.setOrientation(VERTICAL);
            this.setBackgroundResource(R.drawable.s0_button_group_bg_v);
            int count = this.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = this.getChildAt(i);
                if (child.equals(firstButton)) {
                    this.removeViewAt(i);
                    this.addView(secondButton, i);
                }
            }
        }
        params.flags = withWindowFlags(params.flags);
        params.x = (int) x;
        params.y = (int) y;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;

        // A system alert window is not tied to an activity, so no window token is set.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.token = null;
        return params;
    }

    public void handleShow() {
        Logger.v(TAG, "handleShow:" + System.currentTimeMillis());
        showWindow();
    }

    /**
     * While showable, the params are always rebuilt, so orientation, background and the toggle
     * swap apply even when the bar is already attached. Only an unattached bar is faded in, given
     * the layout listener and added to the window manager, so repeated calls never add it twice.
     */
    public void showWindow() {
        if (showable) {
            android.view.WindowManager.LayoutParams params = buildLayoutParams();
            if (getParent() == null) {
                startAnimation(fadeInAnimation);
                getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                Logger.v(TAG, "doShow:" + System.currentTimeMillis());
                windowManager.addView(NavigationBar.this, params);
            }
        }
    }

    public void handleDismiss() {
        dismissWindow();
        Logger.v(TAG, "handledissmiss:" + System.currentTimeMillis());
    }

    /**
     * getParent is the attached test. The layout listener is removed before the view leaves the
     * window, in reverse of the show order.
     */
    private void dismissWindow() {
        if (getParent() != null) {
            Logger.d(TAG, "dissmiss");
            startAnimation(fadeOutAnimation);
            getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            windowManager.removeView(NavigationBar.this);
        }
    }

    /**
     * Reapplies the orientation-dependent params to the existing window, so the bar must already
     * be added to the window manager.
     */
    final void updateLayout() {
        android.view.WindowManager.LayoutParams params = buildLayoutParams();
        windowManager.updateViewLayout(NavigationBar.this, params);
    }

}
