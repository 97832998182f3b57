/*
 * Scaled preview drawable for chat images that can report a display size before its bitmap loads.
 * ImageCacheManager builds one per image and calls setImageSize when the message content already
 * holds a size. onLoaded writes the loaded size back to that content.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.android.pad.paranoid.ui.ScaledPreviewDrawable;
import com.tencent.android.pad.im.MessageContent;

public class ChatImageDrawable extends ScaledPreviewDrawable {

    private MessageContent.MessageContentImage image;

    private int width = -1;
    private int height = -1;

    public ChatImageDrawable(String resource, int maxWidth, int maxHeight, Drawable loadingDrawable,
            Drawable failDrawable, Context context, MessageContent.MessageContentImage image) {
        super(resource, maxHeight, maxWidth, loadingDrawable, failDrawable, context);
        this.image = image;
        setAnimateEnabled(true);
        // The override size is density-independent units turned into pixels: at density 2.0 it is
        // 114 by 88.
        int overrideWidth = (int) (57 * context.getResources().getDisplayMetrics().density);
        int overrideHeight = (int) (44 * context.getResources().getDisplayMetrics().density);
        setOverrideWidth(overrideWidth);
        setOverrideHeight(overrideHeight);
    }

    public void setImageSize(int[] imageSize) {
        // Index 0 is width and 1 is height. An image strictly below both limits keeps its size, so
        // 200 by 100 under 390 limits stays 200 by 100. An image that reaches either limit is
        // multiplied by computeScale and flagged as scaled.
        if (imageSize[1] < maxHeight && imageSize[0] < maxWidth) {
            this.width = imageSize[0];
            this.height = imageSize[1];
        } else {
            float scale = computeScale(imageSize[0], imageSize[1]);
            this.scaled = true;
            this.width = (int) (imageSize[0] * scale);
            this.height = (int) (imageSize[1] * scale);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // width stays -1 until setImageSize runs, so the superclass size applies until then.
        if (width > 0) {
            return width;
        }
        return super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        if (height > 0) {
            return height;
        }
        return super.getIntrinsicHeight();
    }

    @Override
    protected void onLoaded(PreviewDrawable result) {
        super.onLoaded(result);
        image.setSize(result.getIntrinsicWidth(), result.getIntrinsicHeight());
    }

}
