/*
 * Background task that writes a screenshot bitmap to a JPEG in the file cache and reports the file
 * or the error through a screenshot callback. doInBackground runs compressToFile, onResult passes
 * the returned file to notifySaved, and a failure goes to onError. Before saving, the bitmap may
 * be cut down to a strip at its bottom.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.qplus.task.BackgroundTask;

import java.io.File;
import java.io.FileOutputStream;

class ScreenshotSaveTask extends BackgroundTask {
    private final Bitmap draw;
    private final int visibleBottom;
    private final int lastVisibleItemHeight;
    private final int lastVisibleItemWidth;
    private final Screenshotable.ScreenshotCallback screenshotCallback;

    ScreenshotSaveTask(Context context, Bitmap draw, int visibleBottom, int lastVisibleItemHeight,
            int lastVisibleItemWidth, Screenshotable.ScreenshotCallback screenshotCallback) {
        super(context);
        this.draw = draw;
        this.visibleBottom = visibleBottom;
        this.lastVisibleItemHeight = lastVisibleItemHeight;
        this.lastVisibleItemWidth = lastVisibleItemWidth;
        this.screenshotCallback = screenshotCallback;
    }

    @Override
    protected void onResult(Object result) {
        // doInBackground always returns a File, so this cast holds.
        notifySaved((File) result);
    }

    @Override
    protected Object doInBackground() throws Exception {
        return compressToFile();
    }

    protected File compressToFile() throws Exception {
        Bitmap target = draw;
        // Equal values save the whole bitmap; otherwise a strip lastVisibleItemHeight rows tall
        // ending at visibleBottom is cut, e.g. bottom 800 and height 600 start the strip at row
        // 200.
        if (visibleBottom != lastVisibleItemHeight) {
            target = Bitmap.createBitmap(draw, 0, visibleBottom - lastVisibleItemHeight,
                    lastVisibleItemWidth, lastVisibleItemHeight);
        }
        // The cache file name and folder are fixed, the same for every screenshot.
        File file = FileCache.getCacheFile("screensnap", "screen.jpg");
        FileOutputStream fos2 = new FileOutputStream(file);
        try {
            // Quality 100 is the highest JPEG quality; the finally block closes the stream even if
            // compress throws.
            target.compress(Bitmap.CompressFormat.JPEG, 100, fos2);
        } finally {
            fos2.close();
        }

        return file;
    }

    protected void notifySaved(File imageFile) {
        screenshotCallback.onSaved(imageFile);
    }

    @Override
    protected void onError(Throwable e) {
        screenshotCallback.onError(e);
    }
}
