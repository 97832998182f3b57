/*
 * Text view that re-skins itself through SkinDefaults. At construction it records the base
 * resource names behind its textSize, textColor and background attributes, with any skin prefix
 * stripped. Each invalidate then resolves those names again for the current skin and font. The
 * last skin, font and refresh counter seen are kept so resources are reloaded only when one of
 * them changes: a skin or counter change reloads background and color, and a font change reloads
 * the text size.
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
import com.tencent.qplus.log.Logger;

public class TextView extends android.widget.TextView {
    int id;
    public int lastSkin = 0;
    public int lastFont = 0;
    public int lastRefreshCounter = 0;

    private static final int ATTR_SIZE = 0;
    private static final int ATTR_COLOR = 1;
    private static final int ATTR_BACKGROUND = 2;

    /**
     * The order of this array fixes the index constants above: getIndex returns positions in it,
     * so 0 is textSize, 1 textColor and 2 background.
     */
    private static int[] ATTRS = { android.R.attr.textSize,
            android.R.attr.textColor, android.R.attr.background };

    private String textSizeName;
    private String textColorName;
    private String backgroundSkinName;

    public TextView(Context context) {
        this(context, null);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);

    }

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs, defStyle);
    }

    private void applyAttributes(Context context, AttributeSet attrs,
            int defStyle) {
        TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);

        Resources res = context.getResources();

        // Only attributes that have a value are counted, so unset ones leave their name null.
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int index = ta.getIndex(i);
            switch (index) {
                case ATTR_SIZE:
                    textSizeName = SkinDefaults.getSkinEntryName(res, ta.getResourceId(index, 0));
                    break;
                case ATTR_COLOR:
                    textColorName = SkinDefaults.getSkinEntryName(res, ta.getResourceId(index, 0));
                    break;
                case ATTR_BACKGROUND:
                    backgroundSkinName = SkinDefaults.getSkinEntryName(res, ta.getResourceId(index, 0));
                    break;
                default:
                    break;
            }
        }

        ta.recycle();

        // If the current skin is 0, the font 0 and the refresh counter 0, the check in applySkin
        // finds no change, and the values set from the layout stay as they are.
        lastFont = 0;
        lastSkin = 0;
        applySkin(SkinDefaults.getCurrentSkin(), SkinDefaults.getCurrentFont());
    }

    @Override
    public void invalidate() {
        applySkin(SkinDefaults.getCurrentSkin(), SkinDefaults.getCurrentFont());
        super.invalidate();
    }

    private void applySkin(int skin, int font) {
        if ((lastSkin != skin) || (lastRefreshCounter != SkinDefaults.getRefreshCounter())
                || (font != lastFont)) 
        {
            // The inner test repeats the outer one without the font, so a change of font only
            // skips the background and color work.
            if ((lastSkin != skin) || (lastRefreshCounter != SkinDefaults.getRefreshCounter())) {
	            lastSkin = skin;
	            // Recorded up front so the next invalidate with the same skin and counter does no
	            // lookup.
	            lastRefreshCounter = SkinDefaults.getRefreshCounter();           
	
	            Drawable d = SkinDefaults.getDrawable(backgroundSkinName);
	            // With no matching drawable the current background is kept.
	            if (d != null) {
	                Drawable oldBg = getBackground();
	                Rect dp = new Rect();
	                // Only SDKs below 11 with a padded old background take this path. dp starts
	                // with the old drawable's padding, and each side that differs from the view's
	                // padding is replaced by the view's value; e.g. drawable top 10 and view top 4
	                // set dp.top to 4 and paddingChanged to true.
	                if (oldBg != null && oldBg.getPadding(dp) && !BaseDesktopApplication.isSdkAtLeast11) {
	                    boolean paddingChanged = false;
	                    if (dp.top != getPaddingTop()) {
	                        dp.top = getPaddingTop();
	                        paddingChanged = true;
	                    }
	                    if (dp.bottom != getPaddingBottom()) {
	                        dp.bottom = getPaddingBottom();
	                        paddingChanged = true;
	                    }
	                    if (dp.left != getPaddingLeft()) {
	                        dp.left = getPaddingLeft();
	                        paddingChanged = true;
	                    }
	                    if (dp.right != getPaddingRight()) {
	                        dp.right = getPaddingRight();
	                        paddingChanged = true;
	                    }
	
	                    setBackgroundDrawable(d);
	
	                    // the new background resets padding; restore the view's own values
	                    if (paddingChanged) {
	                        setPadding(dp.left, dp.top, dp.right, dp.bottom);
	                    }
	                } else {
	                    setBackgroundDrawable(d);
	                }
	            }
	
	            Integer color = SkinDefaults.getSkinColor(textColorName);
	            Logger.debug("TextView", "change "+ textColorName +". "+ color);
	            // With no matching color the current text color is kept.
	            if (color != null) {
	            	Logger.debug("TextView", "change skin "+ textColorName +" "+ id +" "+ color);
	                setTextColor(color);
	            }
            }

            if (font != lastFont) {
                lastFont = font;
                // The size comes from getDimensionPixelSize and is applied in pixels; -1 for a
                // missing resource, or 0, keeps the current size.
                int fontSize = SkinDefaults.getSkinDimension(textSizeName);
                if (fontSize > 0) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                }
            }

        }
    }
}
