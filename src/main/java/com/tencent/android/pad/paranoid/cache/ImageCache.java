/*
 * Saves bitmaps to FileCache files and loads them back, by kind and name. The two-argument save
 * defaults to PNG at quality 100, and load decodes the whole file with no sampling.
 */
package com.tencent.android.pad.paranoid.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps kept as files in the FileCache directories, such as the camera's picture in "image"
 * and the web app icons in "app_market".
 */
public class ImageCache {

    /**
     * Saves as PNG at full quality, which keeps the transparency of icons.
     */
    public static void saveBitmap(String dirName, String fileName, Bitmap bitmap) throws IOException {
        saveBitmap(dirName, fileName, bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Replaces any file of the same name.
     */
    public static void saveBitmap(String dirName, String fileName, Bitmap bitmap,
            Bitmap.CompressFormat format, int quality) throws IOException {
        File file = FileCache.getCacheFile(dirName, fileName);
        // Opening the stream truncates any existing file of that name.
        FileOutputStream out = new FileOutputStream(file);
        try {
            // compress reports failure by returning false rather than throwing, so the false is
            // turned into an IOException for the caller.
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("compress failed: " + file);
            }
            out.flush();
        } finally {
            // Closed in finally, so the file handle is released even when compress fails.
            out.close();
        }
    }

    /**
     * Returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap loadBitmap(String dirName, String fileName) {
        File file = FileCache.getCacheFile(dirName, fileName);
        if (!file.exists()) {
            return null;
        }
        // decodeFile returns null for data it cannot decode, so a file that exists can still yield
        // null.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
