/*
 * Shows an image or background that loads from a URL through RemoteImageDrawable, and reacts when
 * that load ends. Any RemoteImageDrawable given to the view as its image or background registers
 * the view as its listener. When a load succeeds or fails, the view sets the drawable again so it
 * is redrawn, then passes the event on to an optional listener. A successful load can also start a
 * fade-in. When preview is enabled and no click listener handles a click, the click opens the
 * loaded image in a preview screen.
 */
package com.tencent.android.pad.paranoid.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.tencent.android.pad.paranoid.ImagePreviewActivity;
import com.tencent.android.pad.paranoid.skin.ImageView;
import com.tencent.qplus.log.Logger;

public class URLImageView extends ImageView implements RemoteImageDrawable.URLDrawableListener {

	private static final String TAG = "Pandroid.URLImageView";

	/**
	 * Optional listener that receives every load event after the view has updated itself; while it
	 * is null, events are not passed on.
	 */
	private RemoteImageDrawable.URLDrawableCallback loadListener;

	/**
	 * When true, every successful load starts a 600 ms alpha animation from transparent to opaque.
	 */
	private boolean fadeIn = false;

	private boolean previewEnabled;

	public URLImageView(Context context) {
		super(context);
	}

	public URLImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public URLImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLoadListener(RemoteImageDrawable.URLDrawableCallback loadListener) {
		this.loadListener = loadListener;
	}

	public void setFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	/**
	 * Reuses the current RemoteImageDrawable by changing its URL, so its listener stays
	 * registered. Only a view without one gets a new drawable, which is registered through
	 * setImageDrawable.
	 */
	public void setImageUrl(String url) {
		if (getDrawable() instanceof RemoteImageDrawable) {
			((RemoteImageDrawable) getDrawable()).setUrl(url);
		} else {
			setImageDrawable(RemoteImageDrawable.getFromURL(url, getContext()));
		}
	}

	/**
	 * Each RemoteImageDrawable, whether set directly or through setImageUrl, registers this view
	 * for load events before it is handed to the superclass.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		if (drawable instanceof RemoteImageDrawable) {
			((RemoteImageDrawable) drawable).addURLDrawableListener(this);
		}
		super.setImageDrawable(drawable);
	}

	public void setBackgroundUrl(String url) {
		if (getBackground() instanceof RemoteImageDrawable) {
			((RemoteImageDrawable) getBackground()).setUrl(url);
		} else {
			setBackgroundDrawable(RemoteImageDrawable.getFromURL(url,
					getContext()));
		}
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		if (d instanceof RemoteImageDrawable) {
			((RemoteImageDrawable) d).addURLDrawableListener(this);
		}
		super.setBackgroundDrawable(d);
	}

	@Override
	public void onLoadCancelled(RemoteImageDrawable imageDrawable) {
		if (loadListener != null) {
			loadListener.onLoadCancelled(imageDrawable);
		}
	}

	@Override
	public void onLoadFialed(RemoteImageDrawable imageDrawable, Throwable throwable) {
		Logger.e(TAG, throwable.getMessage(), throwable);
		// Clearing the drawable and setting it again makes the view take the drawable up anew now
		// that its load has ended. The background gets the same treatment when the drawable is the
		// background.
		if (getDrawable() == imageDrawable) {
			setImageDrawable(null);
			setImageDrawable(imageDrawable);
		} else if (getBackground() == imageDrawable) {
			setBackgroundDrawable(null);
			setBackgroundDrawable(imageDrawable);
		}
		if (loadListener != null) {
			loadListener.onLoadFialed(imageDrawable, null);
		}
	}

	@Override
	public void onLoadInterrupted(RemoteImageDrawable imageDrawable, InterruptedException e) {
		// An interrupted load is handled exactly like a failure, with the interruption logged as
		// the cause.
		onLoadFialed(imageDrawable, e);
	}

	public void setPreviewEnabled(boolean previewEnabled) {
		this.previewEnabled = previewEnabled;
		// Preview is triggered only from performClick, so enabling it also makes the view
		// clickable; disabling it leaves clickability unchanged.
		if (previewEnabled) {
			setClickable(true);
		}
	}

	@Override
	public void onLoadSuccessed(RemoteImageDrawable imageDrawable) {
		if (getDrawable() == imageDrawable) {
			setImageDrawable(null);
			setImageDrawable(imageDrawable);
		} else if (getBackground() == imageDrawable) {
			setBackgroundDrawable(null);
			setBackgroundDrawable(imageDrawable);
		}
		if (loadListener != null) {
			loadListener.onLoadSuccessed(imageDrawable);
		}
		if (fadeIn) {
			Animation animation = new AlphaAnimation(0, 1);
			animation.setDuration(600);
			startAnimation(animation);
		}
	}

	@Override
	public boolean performClick() {
		boolean result = super.performClick();
		// A false result from super.performClick means no click listener handled the click. Only
		// then, and only when preview is on and the image is a RemoteImageDrawable, does the
		// preview open and the click count as handled.
		if (!result) {
			if (previewEnabled) {
				Drawable drawable = getDrawable();
				if (drawable instanceof RemoteImageDrawable) {
					ImagePreviewActivity.previewImage(getContext(), (RemoteImageDrawable) drawable);
					return true;
				}
			}
		}
		return result;
	}
}
