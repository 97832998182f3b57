/*
 * Central constants for the app: a log prefix, version strings, debug mode flags, cache
 * subdirectory names, integer view tag ids and settings keys.
 */
package com.tencent.android.pad.paranoid;

public class Constants {
    public static final String LOG_PREFIX = "Pandroid.";

    // 版本信息
    public static String VERSION = "11";
    public static String VERSION_NAME = "1.5";

    // 联调调试
    public static boolean QPHONE_MODE = false;
    public static boolean TEST_VERSION = false;

    /**
     * Fields declared in these interfaces are implicitly public, static and final.
     */
    public interface CachePath {
        String QQ = "qq";
        String WBLOG = "Wblog";
        String WBLOG_HEAD = "Wblog_head";
        String QZONE = "QZone";

        String IMAGE = "image";
        String TEMP = "tmp";
        String QQ_WIDGET = "qq_widget";
    }

    /**
     * The four ids differ only in their last digit, so each is distinct.
     */
    public interface TAG {
        public static final int WIDGET = 0x5F0A0001;
        public static final int DRAG_SOURCE = 0x5F0A0002;
        public static final int DROP_TARGET = 0x5F0A0000;
        public static final int ITEM_INFO = 0x5F0A0003;
    }

    /**
     * KEY_SOUND through KEY_SCREEN_ORIENTATION sit under the quick category heading next to
     * KEY_CATEGORY_QQ.
     */
    public interface SysConfig {
        // others
        String KEY_SKIN = "skin";
        String KEY_FONT = "font";
        String KEY_BACKGROUND_UNLOGIN = "background_unlogin";
        String KEY_FONT_UNLOGIN = "font_unlogin";
        String KEY_SKIN_UNLOGIN = "skin_unlogin";
        String KEY_BACKGROUND_LOGIN = "background_login";
        String KEY_ABOUT = "about";
        String KEY_STOCK = "stock";
        String KEY_GROUP = "group";
        String KEY_MASK = "mask";
        // other action
        String KEY_LOCK = "lock";
        // quick category
        String KEY_CATEGORY_QQ = "qq_category";
        String KEY_SOUND = "sound";
        String KEY_VIBRATE = "vibrate";
        String KEY_BACKRUN_ICON = "backrun";
        String KEY_GRAVITY_TYPE = "rotate";
        String KEY_SCREEN_ORIENTATION = "screen_orientation";

    }
}
