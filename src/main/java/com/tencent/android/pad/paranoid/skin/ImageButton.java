/*
 * Skinnable image button that keeps the skin entry names of its src image and background from XML.
 * When invalidate() finds that the skin id or refresh counter has changed, it replaces both with
 * drawables from SkinDefaults, the image first. The background swap keeps the view's padding on
 * the branch guarded by the SDK flag. Normal invalidation follows in every case.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

/**
 * 支持换肤的ImageButton, 支持src/background属性
 *
 */
public class ImageButton extends android.widget.ImageButton {
    /**
     * getIndex() returns positions in this array, so background must stay at 0 and src at 1 to
     * match the constants.
     */
    public static int[] styleAttrs = new int[] {
        android.R.attr.background, android.R.attr.src
    };
    private static final int INDEX_BACKGROUND = 0;
    private static final int INDEX_SRC = 1;

    private String backgroundName;
    private String srcName;

    /**
     * Starts at 0 like themeVersion, so the first invalidate() reapplies only if the current skin
     * id or the refresh counter differs from 0.
     */
    public int skinVersion;

    public int themeVersion = 0;

    public ImageButton(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context,attrs,0);
    }
    public ImageButton(Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context,attrs,defStyle);
    }

    public ImageButton(Context context) {
        this(context, null);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
    	TypedArray a = 
    		context.obtainStyledAttributes(attrs, styleAttrs, defStyle, 0);
    	Resources r = context.getResources();
    	// Only attributes present in the XML or the style are visited; an absent one leaves its
    	// name null.
    	for (int i = 0, n = a.getIndexCount(); i < n; i++) {
    		int attr = a.getIndex(i);
    		switch(attr) {
    		case INDEX_BACKGROUND:
    			backgroundName = SkinDefaults.getSkinEntryName(r, a.getResourceId(attr, 0)); 
    			break;
    		case INDEX_SRC:
    			srcName = SkinDefaults.getSkinEntryName(r, a.getResourceId(attr, 0));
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

            // Recorded before the setters run, so an invalidate() reached from inside them skips
            // this block.
            skinVersion = currentSkin;
            themeVersion = SkinDefaults.getRefreshCounter();

            Drawable image = SkinDefaults.getDrawable(srcName);
            // A null drawable leaves the current image as it is.
            if (image != null) {
                setImageDrawable(image);
            }

            Drawable background = SkinDefaults.getDrawable(backgroundName);
            
            if (background != null) {
                Drawable existed = getBackground();
                Rect paddings = new Rect();
                // 调用setBackgroundDrawable会重设padding，这里保留原来的padding。
                if (existed != null && existed.getPadding(paddings) && !BaseDesktopApplication.isSdkAtLeast11) {
                    // Reached only when the old background reports padding and the SDK flag is
                    // false. Sides that differ from the view's padding are taken from the view
                    // (left 12 against 6 gives 6) and restored after the new background is set.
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
}
