/*
 * Screenshot callback bound to an activity: a failure shows a long toast, and a saved image file
 * is opened in the image preview activity.
 */
package com.tencent.android.pad.paranoid.skin;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.android.pad.paranoid.image.ImagePreviewActivity;

import java.io.File;

class ScreenshotResultHandler implements Screenshotable.ScreenshotCallback {
    private final Activity activity;

    ScreenshotResultHandler(Activity activity) {
        this.activity = activity;         
    }

    @Override
    public void onError(Throwable ex) {
        Toast.makeText(activity, "截图错误", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSaved(File imageFile) {
        // toURI turns the file path into a file: URI string, which is the form handed to
        // startWithUrl.
        ImagePreviewActivity.startWithUrl(activity, imageFile.toURI().toString());
    }
}
