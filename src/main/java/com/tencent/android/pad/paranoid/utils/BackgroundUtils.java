/*
 * Makes a view's bitmap background repeat in both directions with dithering; the background must
 * be a BitmapDrawable, or the cast throws.
 */
package com.tencent.android.pad.paranoid.utils;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class BackgroundUtils {
    public static void tileBackground(View view) {
        BitmapDrawable bg = (BitmapDrawable) view.getBackground();
        bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bg.setDither(true);
        view.setBackgroundDrawable(null);
        view.setBackgroundDrawable(bg); // This have to reset again!
    }
}
