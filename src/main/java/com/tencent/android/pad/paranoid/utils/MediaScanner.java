/*
 * Keeps the media store in step with files on external storage. scanFile and scanFiles ask the
 * system scanner to index paths, passing null MIME types so the scanner infers them. The delete
 * methods remove media-store rows whose _data column equals a path or starts with a prefix, trying
 * the given tables in order and stopping at the first one where a row was deleted.
 */
package com.tencent.android.pad.paranoid.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.qplus.log.Logger;

public class MediaScanner {
    /**
     * 更新媒体库包括增加多媒体文件和删除多媒体文件
     * 
     * @param ctx
     * @param filePath
     *            文件全路径
     * @param completeListener
     *            扫描完成监听器
     */
    public static void scanFile(final Context ctx, final String filePath, final OnScanCompletedListener completeListener) {
        MediaScannerConnection.scanFile(ctx, new String[] { filePath }, new String[1], completeListener);
    }

    /**
     * Any failure, including a null paths array, is swallowed, so callers get no signal.
     */
    public static void scanFiles(final Context ctx, final String[] paths, final OnScanCompletedListener completeListener) {
        try {
            int length = paths.length;
            MediaScannerConnection.scanFile(ctx, paths, new String[length], completeListener);
        } catch (final Throwable tr) {
        }
    }

    public static void deleteImage(final Context ctx, final String path) {
        deleteFromMediaStore(ctx, path, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static void deleteAudio(final Context ctx, final String path) {
        deleteFromMediaStore(ctx, path, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    public static void deleteAudioFile(final Context ctx, final String path) {
        deleteFromMediaStore(ctx, path, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    public static void deleteAllMedia(final Context ctx, final String path) {
        deleteFromMediaStore(ctx, path, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    private static void deleteFromMediaStore(final Context ctx, final String path, final Uri... uris) {
        final ContentResolver resolver = ctx.getContentResolver();
        for (final Uri uri : uris) {
            if (deleteRows(resolver, uri, "_data=?", new String[] { path })) {
                Logger.d("deleted", path + " from " + uri);
                return;
            }
        }
    }

    /**
     * Removes entries whose path starts with the given one, such as everything under a folder; the
     * value is a LIKE pattern, so '%' or '_' in the path also act as wildcards.
     */
    public static void deleteMediaByPrefix(final Context ctx, final String path) {
        final ContentResolver resolver = ctx.getContentResolver();
        for (final Uri uri : new Uri[] { MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI }) {
            if (deleteRows(resolver, uri, "_data like ?", new String[] { path + "%" })) {
                Logger.d("deleted", path + " from " + uri);
                return;
            }
        }
    }

    /**
     * Returns true when at least one row was deleted; selectionArgs needs an element because the
     * log line reads the first one.
     */
    private static boolean deleteRows(final ContentResolver resolver, final Uri uri, final String where,
            final String[] selectionArgs) {
        final int result = resolver.delete(uri, where, selectionArgs);
        Logger.d("MediaScanner", "delete files:" + where + selectionArgs[0] + ", " + result
                + "rows");
        return result > 0;
    }
}
