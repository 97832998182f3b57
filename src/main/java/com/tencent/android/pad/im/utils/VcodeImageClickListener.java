/*
 * Reloads the captcha each time its image is tapped. It starts a new VerifyDialogs.CaptchaLoader
 * with the stored context, arguments, image view, pairs and label, so every tap builds and
 * executes a fresh loader.
 */
package com.tencent.android.pad.im.utils;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

class VcodeImageClickListener implements View.OnClickListener {

    private final Context context;

    private final Object[] args;

    private final ImageView imageView;

    private final Pair[] pairs;

    private final String label;

    VcodeImageClickListener(Context context, Object[] args, ImageView imageView, Pair[] pairs, String label) {
        super();
        this.context = context;
        this.args = args;
        this.imageView = imageView;
        this.pairs = pairs;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        new VerifyDialogs.CaptchaLoader(context, args, imageView, pairs, label).execute();
    }
}
