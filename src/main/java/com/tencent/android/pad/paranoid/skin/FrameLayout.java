/*
 * Skinnable frame layout that reloads its background from SkinDefaults when the skin id or refresh
 * counter has changed, and can hand one drawing pass to a screenshot helper. captureScreen()
 * stores the callback, sets the pending flag and invalidates. The next dispatchDraw() clears the
 * flag and passes its canvas to ScreenshotHelper.captureView() instead of drawing the children.
 * drawContent() gives access to the normal child drawing, and only one capture can wait at a time.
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

public class FrameLayout extends android.widget.FrameLayout implements Screenshotable {

	public static int[] styleAttrs = new int[] {
		android.R.attr.background
	};
    private static final int INDEX_BACKGROUND = 0;
    private String backgroundName;

    /**
     * Starts at Java's default of 0, so if the skin id is 0, the first invalidate() applies the
     * background only when the refresh counter is not 0.
     */
    public int skinVersion;
    public int themeVersion = 0;
    /**
     * Set by captureScreen() and cleared by dispatchDraw(). pendingCallback is not reset after
     * use; the next capture replaces it.
     */
    public boolean hasPendingCallback = false;
    public Screenshotable.ScreenshotCallback pendingCallback = null;

	public FrameLayout(Context context) {
		this(context, null);
	}

	public FrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs, 0);
	}

	public FrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs, defStyle);
	}

    private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        //从xml中解析属性, 包含换肤的key
        TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, defStyle, 0);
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
        int oldSkin = skinVersion;
        int currentSkin = SkinDefaults.getCurrentSkin();

        // 已经是新皮肤了, 不要再重设一次
        if (oldSkin != currentSkin ||
                themeVersion != SkinDefaults.getRefreshCounter()) {

            // Recorded before the background is set, so an invalidate() reached from inside the
            // setter skips this block.
            skinVersion = currentSkin;
            themeVersion = SkinDefaults.getRefreshCounter();

            Drawable background = SkinDefaults.getDrawable(backgroundName);

            if (background != null) {
                Drawable existed = getBackground();
                Rect paddings = new Rect();
                // 调用setBackgroundDrawable会重设padding，这里保留原来的padding。
                if (existed != null && existed.getPadding(paddings) && !BaseDesktopApplication.isSdkAtLeast11) {
                    // On this branch, each side that differs from the view's current padding is
                    // taken from the view, e.g. old top 10 against view top 4 gives 4. The padding
                    // is then reapplied after the swap.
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

                    // Set before setPadding, so the restored values win over any padding the new
                    // drawable brings.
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
            // The flag is cleared first, so only this one pass is sent to the helper.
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
