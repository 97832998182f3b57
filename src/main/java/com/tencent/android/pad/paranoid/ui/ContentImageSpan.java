/*
 * An ImageSpan for images shown inline in text, usually a PreviewDrawable that loads
 * asynchronously. The span serves as the drawable's Callback and DownloadListener. Each event
 * resizes the span's drawable to the reporting drawable's intrinsic size and then goes to the
 * outer callback: as the matching UrlImageSpanListener method when the callback implements that
 * interface, otherwise as invalidateDrawable. getSize and draw measure and place the image from
 * the drawable's bounds, so those resizes change the space the image takes in its line.
 */
package com.tencent.android.pad.paranoid.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.Callback;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.tencent.android.pad.paranoid.ui.PreviewDrawable.DownloadListener;
import com.tencent.qplus.log.Logger;

import java.lang.ref.WeakReference;

public class ContentImageSpan extends ImageSpan implements Callback,DownloadListener{
     private WeakReference<Drawable> drawableRef;
    private Drawable drawable = null;
    private Object content,key;
    private Callback callback;
    private ImageClickListener clickListener;
    

	public ContentImageSpan(Drawable d, int verticalAlignment) {
		super(d, verticalAlignment);
		d.setCallback(this);
        if(d instanceof PreviewDrawable){
            ((PreviewDrawable)d).setListener(this);
        }		
	}
	
	/**
	 * This constructor registers neither as the drawable's callback nor as a PreviewDrawable
	 * listener, so events from d reach this span only after setDrawable.
	 */
	public ContentImageSpan(Drawable d, Object content, Object key,
			int verticalAlignment) {
		super(d, verticalAlignment);
		this.key = key;
		this.content = content;
	}
	
	public void setDrawable(Drawable d){
        // Clearing the weak cache makes getSize and draw use the new drawable; otherwise
        // getCachedDrawable would keep returning the old one while it is still reachable.
        drawableRef = null;
        drawable = d;

        // d must not be null.
        drawable.setCallback(this);
        if(drawable instanceof PreviewDrawable){
            ((PreviewDrawable)drawable).setListener(this);
        }
        drawable.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        if( callback instanceof UrlImageSpanListener){
                ((UrlImageSpanListener) callback).onImageLoaded(this);
        }else if( callback !=null)
            callback.invalidateDrawable(d);
	}

	public Object getContent() {
		return content;
	}

	public Object getKey() {
		return key;
	}

	public void setCallback(Callback cb) {
		callback = cb;

	}

	public void onClick(TextView widget) {

		Logger.debug("imagespan","onClick");
		// setImageClickListener must have been called first, or this throws NullPointerException.
		clickListener.onClick(widget, this);

	}

	public void setImageClickListener(ImageClickListener l) {
		clickListener = l;

	}

    private boolean resizing;

    @Override
    public void invalidateDrawable(Drawable who) {

        // Bounds follow the reporting drawable's intrinsic size on every callback, so size changes
        // reach getSize. setBounds invalidates the old bounds before it changes them, which comes
        // back here: the change is made once.
        if (!resizing) {
            resizing = true;
            getDrawable().setBounds(0, 0, who.getIntrinsicWidth(), who.getIntrinsicHeight());
            resizing = false;
        }
        if (callback != null)
            callback.invalidateDrawable(who);

    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {


        getDrawable().setBounds(0, 0, who.getIntrinsicWidth(), who.getIntrinsicHeight());
        if (callback != null)
            callback.scheduleDrawable(who, what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {

        getDrawable().setBounds(0, 0, who.getIntrinsicWidth(), who.getIntrinsicHeight());
        if (callback != null)
            callback.unscheduleDrawable(who, what);
    }
    /**
     * preview picture listener
     */

    @Override
    public void onLoadingStarted(PreviewDrawable drawable ) {

        getDrawable().setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // A UrlImageSpanListener receives the span itself, so it can tell which span changed
        // state; a plain Callback gets only a redraw request.
        if (callback instanceof UrlImageSpanListener)
            ((UrlImageSpanListener)callback).onImageLoading(this);
        else if (callback != null)
            callback.invalidateDrawable(drawable);
    }


    @Override
    public void onLoadFailed(PreviewDrawable drawable, Throwable failed) {

        getDrawable().setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (callback instanceof UrlImageSpanListener)
            ((UrlImageSpanListener)callback).onImageFailed(this,failed);
        else if (callback != null)
            callback.invalidateDrawable(drawable);
    }

    @Override
    public void onLoadCancelled(PreviewDrawable drawable, InterruptedException cancelled) {
        getDrawable().setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (callback instanceof UrlImageSpanListener)
            ((UrlImageSpanListener)callback).onImageCancelled(this,cancelled);
        else if (callback != null)
            callback.invalidateDrawable(drawable);
    }

    @Override
    public void onLoaded(PreviewDrawable drawable) {

        Logger.debug("imagespan", "onLoadSuccessed"+drawable.getIntrinsicWidth() + " " + drawable.getIntrinsicHeight());
        getDrawable().setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (callback instanceof UrlImageSpanListener)
            ((UrlImageSpanListener)callback).onImageLoaded(this);
        else if (callback != null)
            callback.invalidateDrawable(drawable);

    }

    /**
     * Extracts the value of the "guid" query parameter from the drawable's URL.
     */
    public String getFileName() {
        Drawable drawable = getDrawable();
        if (drawable instanceof PreviewDrawable) {
            String url = ((PreviewDrawable) drawable).getUrl();
            int index1 = url.indexOf("guid=");
            int index2 = url.indexOf("&", index1);
            // Example: for "p?guid=ab&x=1", index1 is 2 and index2 is 9, so the result is
            // substring(7, 9) = "ab". When "guid=" is at index 0, is missing, or has no "&" after
            // it, the result is "".
            if (index2 > index1 && index1 > 0)
                return url.substring(index1 + 5, index2);
            else
                return "";
        } else
            return "";
    }
    
    

    @Override
    public Drawable getDrawable() {
        // Until setDrawable runs, this is the drawable given to the constructor.
        if (drawable == null)
            return super.getDrawable();
        return drawable;
    }

    @Override
    public int getSize(Paint mPaint, CharSequence text, int start, int end,
            FontMetricsInt fm) {
        // The image rests entirely above the baseline. With bounds (0, 0, 40, 30), ascent and top
        // become -30, descent and bottom become 0, and the width used is 40.
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            fm.ascent = -rect.bottom;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();
        // The default places the image's bottom on the line's bottom. For ALIGN_BASELINE it is
        // raised by the font descent: with bottom 100, image height 30 and descent 6, transY is
        // 64.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY = transY-paint.getFontMetricsInt().descent;
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    
    /**
     * Keeps only a weak reference. After the drawable is collected, or the cache is cleared by
     * setDrawable, it reads getDrawable again and caches that result.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<Drawable>(d);
        }

        return d;
    }


	/**
	 * When set as the span's callback, it receives PreviewDrawable load events for that span in
	 * place of invalidateDrawable.
	 */
	public interface UrlImageSpanListener {
		void onImageLoading(ContentImageSpan span);

		void onImageLoaded(ContentImageSpan span);

		void onImageCancelled(ContentImageSpan span, InterruptedException cancelled);

		void onImageFailed(ContentImageSpan span, Throwable failed);

	}

	public interface ImageClickListener {
		void onClick(TextView widget, ContentImageSpan span);
	}

   
}
