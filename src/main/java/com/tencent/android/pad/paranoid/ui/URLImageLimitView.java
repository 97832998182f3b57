/*
 * An image view that, once the URL image loads, puts the loaded drawable back into whichever slot
 * held it, the image or the background. On BIG_PAD devices a bitmap reaching maxWidth or maxHeight
 * is shown as a scaled copy instead. After that it notifies the listener and, when fadeIn is set,
 * fades the view in.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.BitmapOptionsPool;
import com.tencent.qplus.log.Logger;

public class URLImageLimitView extends URLImageView {

    private static final String TAG = "Pandroid.URLImageLimitView";

    /**
     * Pixel limits for the loaded bitmap; applyDeviceLimits can lower the width to 500 on BIG_PAD.
     */
    private int maxWidth = 1024;

    private int maxHeight = 3000;

    public URLImageLimitView(Context context) {
        super(context);
    }

    @Override
    public void onLoaded(PreviewDrawable d) {
        if (getDrawable() == d) { // the d is preview drawable
            // ImageView ignores setting the drawable it already holds, so clearing first makes it
            // pick up the loaded size and content.
            setImageDrawable(null);
            if (BaseDesktopApplication.deviceType.equals(BaseDesktopApplication.ScreenSize.BIG_PAD)) {
                int bmpWidth = d.getBitmap().getWidth();
                int bmpHeight = d.getBitmap().getHeight();
                // Both sides must stay strictly below the limits; a bitmap exactly 1024 wide is
                // already replaced by a scaled copy.
                if (bmpWidth < maxWidth && bmpHeight < maxHeight) {
                    setImageDrawable(d);
                } else {
                    Bitmap compressBmp = BitmapOptionsPool.scaleBitmap(d.getBitmap(),
                            maxWidth, maxHeight);
                    setImageDrawable(new BitmapDrawable(compressBmp));
                }
            } else {
                setImageDrawable(d);
            }

        } else if (getBackground() == d) { // the d is preview drawable
            setBackgroundDrawable(null);
            // The background is cleared and set again for the same reason as the image slot.
            setBackgroundDrawable(d);
        }

        if (listener != null) {
            listener.onLoaded(this, d);
        }
        if (fadeIn) {
            // A 600 ms fade from transparent to opaque; it runs even when d was in neither slot.
            Animation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(600);
            startAnimation(alpha);
        }

    }

    private void applyDeviceLimits() {
        Logger
                .i("image", "BaseDesktopApplication.deviceType:"
                        + BaseDesktopApplication.deviceType);
        // Only BIG_PAD changes the limits, width to 500 with height kept at 3000; every other type
        // keeps the field defaults.
        switch (BaseDesktopApplication.deviceType) {
        case BIG_PAD:
            maxWidth = 500;
            maxHeight = 3000;
            break;
        default:
            break;
        }
    }

}
