/*
 * Creates image drawables that load from a file cache, where each file is named by the crc64 of
 * its URL inside a fixed cache folder.
 */
package com.tencent.android.pad.qzone;

import android.graphics.drawable.Drawable;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.cache.FileCache;

/**
 *
 * 图片工具
 */
public class ImageUtils {
    private static final String APP_NAME = "QZone";

    /**
     * 创建图标
     */
    public static Drawable createIcon(String url) {
        PreviewDrawable drawable = PreviewDrawable.create(url, BaseDesktopApplication.instance);
        // The same URL maps to the same cache file name.
        drawable.loadFile(true, FileCache.getCacheFile(APP_NAME, DialogUtils.crc64(url) + ""));
        return drawable;
    }
}
