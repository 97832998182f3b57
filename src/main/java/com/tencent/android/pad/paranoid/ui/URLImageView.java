/*
 * An image view whose image or background can be a PreviewDrawable loaded from a URL. The view
 * registers itself as the download listener of every PreviewDrawable it is given. When a load
 * finishes or fails, it sets the same drawable again so the view takes up the new content, then
 * passes the event to an optional ImageLoadCallback. It can fade in after a load and, when preview
 * is enabled, open an image preview activity on a click no listener handled.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.tencent.android.pad.paranoid.image.ImagePreviewActivity;
import com.tencent.android.pad.paranoid.skin.ImageView;
import com.tencent.qplus.log.Logger;

public class URLImageView extends ImageView implements PreviewDrawable.DownloadListener {

    private static final String TAG = "Pandroid.URLImageView";

    protected ImageLoadCallback listener;
    protected boolean fadeIn;
    private boolean previewEnabled;

    public URLImageView(Context context) {
        super(context);
        fadeIn = false;
    }

    public URLImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fadeIn = false;
    }

    public URLImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setListener(ImageLoadCallback listener) {
        this.listener = listener;
    }

    public void setFadeIn(boolean flag) {
        fadeIn = flag;
    }

    /**
     * An existing PreviewDrawable is reused by changing its URL. Otherwise a new one goes through
     * setImageDrawable so this view becomes its listener.
     */
    public void setUrl2(String url2) {
        if (getDrawable() instanceof PreviewDrawable) {
            ((PreviewDrawable) getDrawable()).setUrl(url2);
        } else {
            setImageDrawable(PreviewDrawable.create(url2, getContext()));
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The background path does the same, so any PreviewDrawable set on this view reports back
        // here.
        if (drawable instanceof PreviewDrawable) {
            ((PreviewDrawable) drawable).setListener(this);
        }
        super.setImageDrawable(drawable);
    }

    public void setBackgroundUrl(String url) {
        if (getBackground() instanceof PreviewDrawable) {
            ((PreviewDrawable) getBackground()).setUrl(url);
        } else {
            setBackgroundDrawable(PreviewDrawable.create(url, getContext()));
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (background instanceof PreviewDrawable) {
            ((PreviewDrawable) background).setListener(this);
        }
        super.setBackgroundDrawable(background);
    }

    @Override
    public void onLoadingStarted(PreviewDrawable pd) {
        if (listener != null) {
            listener.onLoadingStarted(this, pd);
        }
    }

    @Override
    public void onLoadFailed(PreviewDrawable pd, Throwable e) {
        Logger.error(TAG, e.getMessage(), e);
        // ImageView ignores setting the drawable it already holds, so clearing it first makes the
        // view treat the loaded drawable as new and take up its size.
        if (getDrawable() == pd) {
            setImageDrawable(null);
            setImageDrawable(pd);
        } else if (getBackground() == pd) {
            setBackgroundDrawable(null);
            setBackgroundDrawable(pd);
        }
        if (listener != null) {
            // The callback receives null rather than the caught error.
            listener.onLoadFailed(this, pd, null);
        }
    }

    @Override
    public void onLoadCancelled(PreviewDrawable pd, InterruptedException e) {
        // A cancellation is treated exactly like a failure, including the error log.
        onLoadFailed(pd, (Throwable) e);
    }

    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
        // Enabling makes the view clickable so that performClick runs; disabling leaves
        // clickability unchanged.
        if (enabled) {
            setClickable(true);
        }
    }

    @Override
    public void onLoaded(PreviewDrawable pd) {
        if (getDrawable() == pd) {
            setImageDrawable(null);
            setImageDrawable(pd);
        } else if (getBackground() == pd) {
            setBackgroundDrawable(null);
            setBackgroundDrawable(pd);
        }
        if (listener != null) {
            listener.onLoaded(this, pd);
        }
        // Fades from fully transparent to opaque over 600 ms.
        if (fadeIn) {
            AlphaAnimation aa = new AlphaAnimation(0.0F, 1.0F);
            aa.setDuration(600);
            startAnimation(aa);
        }
    }

    @Override
    public boolean performClick() {
        boolean cmp = super.performClick();
        // The preview opens only when super.performClick found no click listener to call, and only
        // for the image drawable, not the background.
        if (!cmp && previewEnabled) {
            Drawable drb = getDrawable();
            if (drb instanceof PreviewDrawable) {
                ImagePreviewActivity.startWithDrawable(getContext(), (PreviewDrawable) drb);
                return true;
            }
        }
        return cmp;
    }
}
