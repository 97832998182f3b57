/*
 * Interface for views that can draw their content into a canvas and capture it, plus the callback
 * that receives the saved file or an error, and a static helper. takeScreenshot finds the
 * activity's content view, casts it to this interface and calls its captureScreen. captureView
 * renders such a view into a bitmap, draws that bitmap onto the caller's canvas, and hands it to a
 * ScreenshotSaveTask.
 */
package com.tencent.android.pad.paranoid.skin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;

public interface Screenshotable {
    static interface ScreenshotCallback {
        void onSaved(File imageFile);

        void onError(Throwable ex);
    }

    void captureScreen(ScreenshotCallback screenshotCallback);

    void drawContent(Canvas canvas);
    
    static class ScreenshotHelper {
        static void captureView(View view, Canvas canvas, ScreenshotCallback screenshotCallback) {
            try {
                // Views not implementing the interface are skipped, and no callback is made for
                // them.
                if (view instanceof Screenshotable) {
                    int visibleBottom = view.getHeight();
                    int width = view.getWidth();

                    int height = visibleBottom;
                    Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

                    Canvas c = new Canvas(b);
                    ((Screenshotable) view).drawContent(c);
                    canvas.drawBitmap(b, 0, 0, null);

                    // The view must be a ViewGroup with at least one child; that child's height
                    // becomes the strip height used when saving.
                    height = ((ViewGroup) view).getChildAt(0).getHeight();
                    ((ViewGroup) view).getChildAt(0).getWidth();

                    new ScreenshotSaveTask(null, b, visibleBottom, height, width, screenshotCallback).execute();
                }
            } catch (Throwable e) {
                // On any failure the callback gets the error and the view still draws straight
                // onto the caller's canvas.
                screenshotCallback.onError(e);
                ((Screenshotable) view).drawContent(canvas);
            }
        }
        
        private static long lastShotTime = 0;

        public static void takeScreenshot(Activity activity, long time) {
            // Calls less than 2500 time units after the last accepted one are dropped; the caller
            // chooses the clock the times come from.
            if (time - lastShotTime < 2500) return;
            lastShotTime = time;
            
            Toast.makeText(activity, "屏幕截取中...", Toast.LENGTH_SHORT).show();

            // The cast throws ClassCastException if the content view does not implement
            // Screenshotable.
            Screenshotable root = (Screenshotable) activity.getWindow().getDecorView().findViewById(android.R.id.content);

            root.captureScreen(new ScreenshotResultHandler(activity));
        }
    } 
}
