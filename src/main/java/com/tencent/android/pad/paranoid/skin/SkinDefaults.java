/*
 * Holds the current skin and font numbers, read from the default shared preferences into static
 * fields, and maps resource names to skinned resources by prefix: drawables and colors use
 * "s<skin>_" and dimensions use "t<font>_". The static block loads the preferences on first use;
 * init first copies the values stored under "skin_unlogin" and "font_unlogin" into "skin" and
 * "font", then reloads. A refresh counter and a recursive invalidate let skinned views re-apply
 * their resources, and two methods open the skin and font selector activities.
 */
package com.tencent.android.pad.paranoid.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.pad.paranoid.customskin.CustomSkinLoader;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

import java.util.regex.Pattern;

public class SkinDefaults {
    private static final String TAG = "Pandroid.SkinManager";
    public static final int SKIN_TYPE_0 = 0;
    public static final int SKIN_TYPE_1 = 1;
    public static final int SKIN_TYPE_2 = 2;
    public static final int SKIN_TYPE_8 = 8;
    public static final int SKIN_TYPE_3 = 3;
    /** 内置皮肤的个数（bg_icon_N、bg_text_N、sN_bg）；自定义背景排在它们后面。 */
    static final int SKIN_COUNT = 8;
    /**
     * Cached copy of the "skin" preference; getSkinIndex treats negative values as custom
     * backgrounds.
     */
    private static int currentSkin;
    private static int currentFont;
    private static int defaultFont = 1;
    private static int defaultSkin = SKIN_TYPE_0;
    /**
     * Bumped by incrementRefreshCounter so views can notice a change even when the skin number
     * itself stays the same.
     */
    private static int refreshCounter = 0;
    /**
     * Matches names starting with s or t, one digit and an underscore, e.g. "s3_bg" or "t1_size";
     * only one digit is allowed, so "s10_bg" does not match.
     */
    public static final Pattern SKIN_PREFIX_PATTERN = Pattern.compile("^[st]\\d_");

    static {
        // Runs when the class is first used, so getters return stored values without an explicit
        // init; it reads through BaseDesktopApplication.instance, which must already be set.
        loadPreferences();
    }

    public static void init() {
        // Order matters: the copy must be committed before loading, or the reload would see the
        // old values.
        commitUnloginPreferences();
        loadPreferences();
    }

    public static void incrementRefreshCounter() {
        refreshCounter++;
    }

    public static int getRefreshCounter() {
        return refreshCounter;
    }

    public static void loadPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseDesktopApplication.instance);

        // Missing keys fall back to the defaults, skin 0 and font 1, unless setDefaultFont has
        // changed the font default.
        currentSkin = preferences.getInt("skin", getDefaultSkin());

        currentFont = preferences.getInt("font", getDefaultFont());
    }
    
    public static void commitUnloginPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseDesktopApplication.instance);

        int unloginSkin = preferences.getInt("skin_unlogin", getDefaultSkin());
        int unloginFont = preferences.getInt("font_unlogin", getDefaultFont());
        
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("font", unloginFont);
        editor.putInt("skin", unloginSkin);
        // commit writes synchronously, so a following loadPreferences reads the copied values.
        editor.commit();
    }

    public static void refreshSkin(View view) {
        refreshView(view);
    }

    /**
     * Depth-first walk: children are invalidated before their parent, so every view in the tree
     * gets an invalidate call.
     */
    private static void refreshView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)view;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                refreshView(vg.getChildAt(i));
            }
            vg.invalidate();
        } else {
            view.invalidate();
        }
    }

    public static Drawable getDrawable(String name) {
        Context ctx = BaseDesktopApplication.instance;
        int skin = getCurrentSkin();
        Resources resources = ctx.getResources();

        Drawable result;
        // With skin 2 and name "bg" this looks up drawable s2_bg; an id of 0 means no such
        // resource exists, and null is returned.
        String resourceName = "s" + skin + "_" + name;
        int id = resources.getIdentifier(resourceName, "drawable", ctx.getPackageName());

        if (id == 0) {
            result = null;
        } else {
            result = resources.getDrawable(id);
        }

        return result;
    }

    public static Integer getSkinColor(String name) {
        Integer result = null;
        Context ctx = BaseDesktopApplication.instance;
        int skin = getCurrentSkin();
        Resources resources = ctx.getResources();

        try {
            String resourceName = "s" + skin + "_" + name;

            int id = resources.getIdentifier(resourceName, "color", ctx.getPackageName());
            // Id 0 means the current skin has no such color, so null is returned and callers can
            // keep their current color.
            if (id != 0) {
                result = resources.getColor(id);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();              
        }

        return result;
    }

    public static int getSkinDimension(String name) {
        // -1 means no dimension, either because name is null or because no t<font>_ resource
        // exists; e.g. font 1 and name "size" look up t1_size.
        int result = -1;
        Context ctx = BaseDesktopApplication.instance;

        if (name != null) {
            Resources resources = ctx.getResources();
            String baseName = "t" + getCurrentFont() + "_" + name;
            int id = resources.getIdentifier(baseName, "dimen", ctx.getPackageName());

            if (id != 0) {
                result = resources.getDimensionPixelSize(id);
            }
        }

        return result;
    }

    public static int getCurrentSkin() {
        return currentSkin;
    }

    /**
     * 当前皮肤在皮肤名单（array skin）里的位置：内置皮肤就是皮肤号，自定义背景排在内置皮肤后面。
     */
    public static int getSkinIndex() {
        // Custom backgrounds are negative skin numbers and follow the SKIN_COUNT built-ins in the
        // list, so their index is 8 plus the file index CustomSkinLoader returns.
        return currentSkin < 0 ? SKIN_COUNT + CustomSkinLoader.toFileIndexChecked(currentSkin) : currentSkin;
    }

    /**
     * 当前字号在字号名单（array font）里的位置。
     */
    public static int getFontIndex() {
        return currentFont;
    }

    /**
     * 打开皮肤和背景的选择页，选定后写进"skin"。
     */
    public static void showSkinDialog(View anchor, Activity activity) {
        activity.startActivity(new Intent(activity, SkinSelectorActivity.class));
    }

    /**
     * 打开字号的选择页，选定后写进"font"。
     */
    public static void showFontDialog(View anchor, Activity activity) {
        activity.startActivity(new Intent(activity, TextSizeSelectorActivity.class));
    }

    static int getCurrentFont() {
        return currentFont;
    }

    public static int getDefaultFont() {
        return defaultFont;
    }

    public static void setDefaultFont(int defaultFont) {
        SkinDefaults.defaultFont = defaultFont;
    }

    public static int getDefaultSkin() {
        return defaultSkin;
    }

    public static String getSkinEntryName(Resources res, int id) {
        String result = null;
        // Id 0 means the attribute referenced no resource, so there is no name to return.
        if (id == 0) {
            result = null;
        } else {
            result = res.getResourceEntryName(id);
            // Strips a skin or font prefix so the base name can be re-prefixed for any skin:
            // "s0_bg" becomes "bg", and names without a prefix pass through unchanged.
            if (SkinDefaults.SKIN_PREFIX_PATTERN.matcher(result).find()) {
                result = result.substring(result.indexOf("_") + 1);
            }
        }

        return result;
    }
}
