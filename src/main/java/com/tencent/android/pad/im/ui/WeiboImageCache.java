/*
 * Process-wide cache of Weibo image drawables. getCachedDrawable keeps rounded head images in a
 * map keyed by URL, each backed by a file under "Wblog_head", while loadImage and getCacheFile use
 * files under "Wblog" with nothing held in memory. File names are the crc64 of a composite key.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.FaceDrawable;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.android.pad.paranoid.utils.DialogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WeiboImageCache
{

    /**
     * Synchronized so that concurrent first calls create only one instance; the constructor is
     * public, so other instances can still be made directly.
     */
    public static synchronized WeiboImageCache getInstance()
    {
        if(instance == null)
            instance = new WeiboImageCache();
        return instance;
    }

    public Drawable getCachedDrawable(String weiboUrlPic)
    {
        FaceDrawable faceDrawable = (FaceDrawable)drawableCache.get(weiboUrlPic);
        if(faceDrawable == null)
        {
            // Example: a URL u gives the key "u/40"; a null URL becomes "null/40" through
            // String.valueOf.
            String realKey = (new StringBuilder(String.valueOf(weiboUrlPic))).append("/").append("40").toString();
            // One default drawable serves as both the placeholder and the failure image for every
            // head.
            PreviewDrawable previewDrawable = PreviewDrawable.createWithDrawables(realKey, defaultDrawable, defaultDrawable, context);
            File cacheFile = FileCache.getCacheFile("Wblog_head", (new StringBuilder(String.valueOf(DialogUtils.crc64(realKey)))).toString());
            previewDrawable.loadFile(true, cacheFile);
            faceDrawable = new FaceDrawable(previewDrawable);
            // Eight radii are four x/y pairs, one per corner, so every corner is rounded by 3.
            faceDrawable.setShape(new RoundRectShape(cornerRadii, null, null));
            // Only FaceDrawable values are stored, which keeps the cast on lookup valid.
            drawableCache.put(weiboUrlPic, faceDrawable);
        }
        return faceDrawable;
    }

    public void clear()
    {
        // Empties only the in-memory map; cached files on disk stay.
        drawableCache.clear();
    }

    /**
     * Each call builds a new PreviewDrawable with loading and failure images; nothing is kept in
     * memory.
     */
    public Drawable loadImage(String fileCacheKey, String realKey)
    {
        String cacheKey = (new StringBuilder(String.valueOf(fileCacheKey))).append("/").append(realKey).toString();
        PreviewDrawable previewDrawable = PreviewDrawable.createWithDrawables(cacheKey, context.getResources().getDrawable(com.tencent.android.pad.ResourceIds.DrawableIds.url_image_loading), context.getResources().getDrawable(com.tencent.android.pad.ResourceIds.DrawableIds.s0_pic_loading_fail), context);
        File cacheFile = FileCache.getCacheFile("Wblog", (new StringBuilder(String.valueOf(DialogUtils.crc64(cacheKey)))).toString());
        previewDrawable.loadFile(true, cacheFile);
        return previewDrawable;
    }

    /**
     * Gives the same file loadImage uses for the same two arguments, e.g. ("a", "b") maps to crc64
     * of "a/b" under "Wblog".
     */
    public File getCacheFile(String fileCacheKey, String realKey)
    {
        String cacheKey = (new StringBuilder(String.valueOf(fileCacheKey))).append("/").append(realKey).toString();
        return FileCache.getCacheFile("Wblog", (new StringBuilder(String.valueOf(DialogUtils.crc64(cacheKey)))).toString());
    }

    private static final String DIR_WEIBO = "Wblog";
    private static final String DIR_WEIBO_HEAD = "Wblog_head";
    private static WeiboImageCache instance;
    private Map<String, Drawable> drawableCache;
    float cornerRadii[] = {
        3F, 3F, 3F, 3F, 3F, 3F, 3F, 3F
    };
    private Context context;
    private Drawable defaultDrawable;

    /**
     * Reads BaseDesktopApplication.instance, so that must be set before the cache is first
     * created.
     */
    public WeiboImageCache()
    {
        drawableCache = new HashMap<String, Drawable>();
        context = BaseDesktopApplication.instance;
        defaultDrawable = context.getResources().getDrawable(com.tencent.android.pad.ResourceIds.DrawableIds.weibo_face);
    }
}
