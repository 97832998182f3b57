/*
 * Skinnable linear layout that reloads its background from SkinDefaults when the skin id or
 * refresh counter has changed, and can hand one drawing pass to a screenshot helper.
 * captureScreen() stores the callback, sets the pending flag and invalidates. The next
 * dispatchDraw() clears the flag and gives its canvas to ScreenshotHelper.captureView() instead of
 * drawing the children. drawContent() gives access to the normal child drawing, and only one
 * capture can wait at a time.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

public class LinearLayout extends android.widget.LinearLayout implements Screenshotable {

    public static int[] styleAttrs = new int[] {
        android.R.attr.background
    };
    private static final int INDEX_BACKGROUND = 0;
    private String backgroundName;

    /**
     * Starts at 0 like themeVersion, so the first invalidate() applies the background only if the
     * current skin id or the refresh counter differs from 0.
     */
    public int skinVersion;
    public int themeVersion = 0;
    public boolean hasPendingCallback = false;
    public Screenshotable.ScreenshotCallback pendingCallback = null;

    public LinearLayout(Context context) {
        this(context, null);
    }
    
    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    /**
     * Always resolves with defStyle 0, because this class only has the one- and two-argument
     * constructors.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        //从xml中解析属性, 包含换肤的key
        TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, 0, 0);
        Resources r = context.getResources();
        for (int i = 0, n = a.getIndexCount(); i < n; i ++) {
            int attr = a.getIndex(i);
            switch (attr) {
            case INDEX_BACKGROUND:
                backgroundName = SkinDefaults.getSkinEntryName(r, a.getResourceId(attr, 0));
                break;
            }
        }
        a.recycle();
    }

    @Override
    public void invalidate() {

        // 已经是新皮肤了, 不要再重设一次
        int oldSkin = skinVersion;
        int currentSkin = SkinDefaults.getCurrentSkin();
        if (oldSkin != currentSkin ||
                themeVersion != SkinDefaults.getRefreshCounter()) {

            // Recorded before the setter runs, so an invalidate() reached from inside it skips
            // this block.
            skinVersion = currentSkin;
            themeVersion = SkinDefaults.getRefreshCounter();

            Drawable background = SkinDefaults.getDrawable(backgroundName);

            if (background != null) {
                Drawable existed = getBackground();
                Rect paddings = new Rect();
                // 调用setBackgroundDrawable会重设padding，这里保留原来的padding。
                if (existed != null && existed.getPadding(paddings) && !BaseDesktopApplication.isSdkAtLeast11) {
                    // Reached only when the old background reports padding and the SDK flag is
                    // false. Each differing side takes the view's padding, e.g. old bottom 10
                    // against 2 gives 2, which is set again after the swap.
                    boolean changed = false;
                    if (paddings.top != getPaddingTop()) {
                        paddings.top = getPaddingTop();
                        changed = true;
                    }
                    if (paddings.bottom != getPaddingBottom()) {
                        paddings.bottom = getPaddingBottom();
                        changed = true;
                    }
                    if (paddings.left != getPaddingLeft()) {
                        paddings.left = getPaddingLeft();
                        changed = true;
                    }
                    if (paddings.right != getPaddingRight()) {
                        paddings.right = getPaddingRight();
                        changed = true;
                    }

                    setBackgroundDrawable(background);

                    if (changed) {
                        setPadding(paddings.left, paddings.top, paddings.right, paddings.bottom);
                    }
                } else {
                    setBackgroundDrawable(background);
                }
            }
        }

        super.invalidate();
    }

    @Override
    public void captureScreen(Screenshotable.ScreenshotCallback callback) {
        // A second request while one is waiting fails at once with a bare Throwable, and the first
        // request stays pending.
        if (hasPendingCallback) {
            callback.onError(new Throwable());
        } else {
            pendingCallback = callback;
            hasPendingCallback = true;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (hasPendingCallback) {
            // The flag is cleared first, so only this one pass goes to the helper.
            hasPendingCallback = false;
            Screenshotable.ScreenshotHelper.captureView(this, canvas, pendingCallback);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Skips the capture check in dispatchDraw() and draws the children straight onto the given
        // canvas.
        super.dispatchDraw(canvas);
    }
}
