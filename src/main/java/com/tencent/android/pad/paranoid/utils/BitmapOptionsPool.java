/*
 * Static helpers for decoding and reshaping bitmaps. loadImage and loadImageWithOptions return a
 * GifImage for files that GifDrawable judges to be small GIFs and a decoded Bitmap otherwise, so
 * callers get an Object and must check its type. createOptions builds the decode options that
 * loadImage uses, remembering in nativeAllocAvailable whether the reflective inNativeAlloc flag
 * can be set. toBitmap, toRoundedCorners and scaleBitmap draw into new bitmaps, except that
 * scaleBitmap returns its input when no scaling is needed.
 */
package com.tencent.android.pad.paranoid.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.GifDrawable;
import com.tencent.android.pad.paranoid.ui.GifImage;
import com.tencent.qplus.log.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

public class BitmapOptionsPool {

    /**
     * Becomes false after the first reflection failure, so later calls skip the attempt.
     */
    private static boolean nativeAllocAvailable = true;

    /**
     * Draws the drawable at its intrinsic size: translucent drawables get ARGB_4444 and opaque
     * ones RGB_565. A null drawable yields a blank 1x1 RGB_565 bitmap.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        int width;
        int height;
        Bitmap bitmap;
        if (drawable != null) {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();

            Bitmap.Config config =

                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565;
            bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        }

        return bitmap;

    }

    public static Object loadImage(File file) {
        if (!file.exists()) {
            // A missing file gives null; decodeFile can also return null when the file can't be
            // decoded.
            return null;
        }
        if (GifDrawable.isSmallGifFile(file)) {
            try {
                return new GifImage(file);
            } catch (IOException e) {
                // fall back to decoding it as a bitmap
            }
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), createDefaultOptions());
    }

    public static Object loadImageWithOptions(File file, BitmapFactory.Options options) {
        if (!file.exists()) {
            return null;
        }
        if (GifDrawable.isSmallGifFile(file)) {
            try {
                return new GifImage(file);
            } catch (IOException e) {
                // fall back to decoding it as a bitmap
            }
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static BitmapFactory.Options createDefaultOptions() {
        return createOptions(null);
    }

    public static BitmapFactory.Options createOptions(android.graphics.Bitmap.Config preferredConfig) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Density 160 marks the source as medium density when the decoder scales.
        options.inDensity = 160;
        options.inDither = true;
        // The hidden inNativeAlloc field is set only below SDK 11 and only while no earlier
        // attempt has failed.
        if (!BaseDesktopApplication.isSdkAtLeast11 && nativeAllocAvailable) {
            try {
                Field field = BitmapFactory.Options.class.getDeclaredField("inNativeAlloc");
                field.setAccessible(true);
                field.set(options, Boolean.TRUE);
            } catch (Exception e) {
                nativeAllocAvailable = false;
                Logger.d("Utilities", "createOptions exception.", e);
            }
        }
        if (preferredConfig == null) {
            // Without a preference, ARGB_4444 keeps alpha at two bytes per pixel.
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        } else {
            options.inPreferredConfig = preferredConfig;
        }
        return options;
    }

    /**
     * Paints an opaque rounded rectangle, then draws the bitmap with SRC_IN so that only pixels
     * inside the rectangle keep their color and the corners stay transparent. The output is
     * ARGB_8888 at the source size.
     */
    public static Bitmap toRoundedCorners(final Bitmap bitmap, final float cornerRadius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * A maxHeight of 0 or less means 5000. Bitmaps strictly smaller than both limits are returned
     * as is. Wider ones are scaled to maxWidth with their aspect ratio kept, and the height is
     * then clamped separately. Example: 1600x1200 with maxWidth 800 and maxHeight 0 gives 800x600.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (maxHeight <= 0)
            maxHeight = 5000;
        if (bitmap.getWidth() < maxWidth && bitmap.getHeight() < maxHeight)
        {
            return bitmap;
        }
        int outWidth;
        int outHeight;
        if (bitmap.getWidth() > maxWidth) {
            outWidth = maxWidth;
            outHeight = maxWidth * bitmap.getHeight() / bitmap.getWidth();
        } else {
            outWidth = bitmap.getWidth();
            outHeight = bitmap.getHeight();

        }

        if (outHeight > maxHeight) {
            outHeight = maxHeight;
        }
        Logger.i("bitmap", "width:" + outWidth + " height:" + outHeight);

        Matrix matrix = new Matrix();
        matrix.postScale((float) outWidth / bitmap.getWidth(), (float) outHeight / bitmap.getHeight());
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

}
