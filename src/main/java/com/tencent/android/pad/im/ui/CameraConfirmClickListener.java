/*
 * Handles the confirm button of the camera/image picker. If resultState is 0 or 1, it passes 93
 * (group) or 92 to add2u and builds an image result. A ".gif" path is forwarded unchanged. Any
 * other image is saved as a JPEG in the image cache and that cached file is forwarded. In every
 * other state the activity just finishes.
 */
package com.tencent.android.pad.im.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.cache.ImageCache;
import com.tencent.qplus.log.Logger;

import java.io.File;
import java.io.IOException;

class CameraConfirmClickListener implements View.OnClickListener {

    final CameraActivity activity;
    
    CameraConfirmClickListener(final CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.resultState == 0
                || activity.resultState == 1) {
            // 跳转
            if (activity.isGroup) {
                activity.add2u((short) 93);
            } else {
                activity.add2u((short) 92);
            }

            // The cache file is resolved under the same "image"/"tempbitmap" names that saveBitmap
            // writes below, so it points at the JPEG once the save succeeds.
            File file;
            file = FileCache.getCacheFile("image",
                    "tempbitmap");
            // Checking imagePath for null first keeps a missing path on the JPEG branch instead of
            // throwing.
            if (activity.imagePath != null && activity.imagePath.endsWith(".gif")) {
                // 当选取的是gif 文件时，格式原样传过去
                CameraActivity.buildImageIntent(new File(activity.imagePath), "gif", activity.getIntent());
            } else {
                try {
                    // The rotated bitmap is compressed at JPEG quality 30. An IOException is only
                    // logged, and the intent is still built from the cache file.
                    ImageCache
                            .saveBitmap("image",
                                    "tempbitmap", activity.getRotatedBitmap(),
                                    Bitmap.CompressFormat.JPEG, 30);
                } catch (IOException e) {
                    Logger.logException("Pandroid.CameraActivity", e);
                }
                CameraActivity.buildImageIntent(file, "jpg", activity.getIntent());
            }

            // The activity's own intent is filled by buildImageIntent and then posted as the
            // result.
            activity.postIntent(activity.getIntent());
        } else {
            activity.finish();
        }
    }
}
