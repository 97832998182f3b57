/*
 * Skinnable button that keeps the skin entry names of its background, text color and text size
 * from XML, and reloads their values from SkinDefaults when invalidate() runs. Three version
 * fields record the skin id, refresh counter and font setting that were last applied. invalidate()
 * compares them with the current values in SkinDefaults and reapplies only what is out of date,
 * then does the normal invalidation. The text size is set in raw pixels, once at construction and
 * again whenever the font setting changes.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

/**
 * 支持换肤的Button, 支持背景和字体颜色, 字体大小的自适应
 * 属性有textSize, textColor, background
 */
public class Button extends android.widget.Button {

    /**
     * Order matters: getIndex() below returns positions in this array, and the INDEX_ constants
     * must match those positions.
     */
    private static int[] styleAttrs = new int[]{
        android.R.attr.textSize, android.R.attr.textColor, android.R.attr.background
    };
    private static final int INDEX_TEXT_SIZE = 0;
    private static final int INDEX_TEXT_COLOR = 1;
    private static final int INDEX_BACKGROUND = 2;

    /**
     * Skin entry names taken from the XML resource ids and used as the keys passed to
     * SkinDefaults; each stays null when its attribute is absent.
     */
    private String backgroundName;
    private String textColorName;
    private String textSizeName;

    /**
     * Both start at 0, so the first invalidate() reapplies the background and color only if the
     * current skin id or the refresh counter is not 0.
     */
    public int skinVersion = 0;
    public int textSizeVersion = -1; // 借用textSize做字体大小自适应版本
    public int themeVersion = 0;

    public Button(Context context) {
        this(context, null);
    }
    
    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public Button(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs, defStyle);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        //从xml中解析属性, 包含换肤的key还有textSize的key
        TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, defStyle, 0);
        Resources r = context.getResources();
        // Only the attributes actually present are visited, and each is identified by its position
        // in styleAttrs, not by the android attribute id.
        for (int i = 0, n = a.getIndexCount(); i < n; i ++) {
            int attr = a.getIndex(i);
            switch (attr) {
            case INDEX_BACKGROUND:
                backgroundName = SkinDefaults.getSkinEntryName(r, a.getResourceId(attr, 0));
                break;
            case INDEX_TEXT_COLOR:
                textColorName = SkinDefaults.getSkinEntryName(r, a.getResourceId(attr, 0));
                break;
            case INDEX_TEXT_SIZE:
                textSizeName = SkinDefaults.getSkinEntryName(r, a.getResourceId(attr, 0));
                break;
            }
        }
        a.recycle();
        // Runs after the loop so that textSizeName is known; recording the font version here stops
        // invalidate() from applying the same size again.
        if (textSizeVersion != SkinDefaults.getCurrentFont()) {
            // 字体大小变化了

            textSizeVersion = SkinDefaults.getCurrentFont();
            int size = SkinDefaults.getSkinDimension(textSizeName);

            // A result of 0 or less keeps the size from XML; COMPLEX_UNIT_PX uses the skin value
            // as it is, with no density scaling.
            if (size > 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }

    @Override
    public void invalidate() {

        // 因为要对像素为单位的字体进行自适应, 所以监听一下对这个字体大小做更新.

        int oldSkin = skinVersion;
        int oldFont = textSizeVersion;
        int currentSkin = SkinDefaults.getCurrentSkin();
        int currentFont = SkinDefaults.getCurrentFont();

        // 已经是新皮肤了, 不要再重设一次
        if (oldSkin != currentSkin ||
                themeVersion != SkinDefaults.getRefreshCounter()) {

            // The versions are recorded before the setters run, so an invalidate() reached from
            // inside them finds matching values and skips this block.
            skinVersion = currentSkin;
            themeVersion = SkinDefaults.getRefreshCounter();

            Drawable background = SkinDefaults.getDrawable(backgroundName);

            if (background != null) {
                Drawable existed = getBackground();
                Rect paddings = new Rect();
                // 调用setBackgroundDrawable会重设padding，这里保留原来的padding。
                if (existed != null && existed.getPadding(paddings) && !BaseDesktopApplication.isSdkAtLeast11) {
                    // Reached only when the old background reports padding and the SDK flag is
                    // false. Each side that differs from the view's own padding is replaced by
                    // that padding: an old top of 10 against a view top of 4 sets changed, and 4
                    // is restored after the swap.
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

            // A null result keeps the current text color.
            Integer color = SkinDefaults.getSkinColor(textColorName);

            if (color != null) {
                setTextColor(color);
            } 
        }

        // Checked outside the skin block, so a change of font alone still resizes the text when
        // the skin is unchanged.
        if (currentFont != textSizeVersion) {
            // 字体大小变化了

            textSizeVersion = currentFont;
            int size = SkinDefaults.getSkinDimension(textSizeName);

            if (size > 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }

        super.invalidate();
    }
}
