/*
 * An ImageSpan that places itself as its drawable's Callback. Each invalidate, schedule or
 * unschedule request resizes the span's drawable to the reporting drawable's intrinsic size and
 * then passes the request to an optional outer callback set through setCallback. The public fields
 * carry the image's metadata and are not read here.
 */
package com.tencent.android.pad.paranoid.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.Callback;
import android.text.style.ImageSpan;

import com.tencent.qplus.log.Logger;

public class CFaceSpan extends ImageSpan implements Callback {
	public String imgSig;
	public String imgKey;
	public String fileId;
	public String server;
	public int imgSize;
	public String port;
	public String filePath;
	public String imgName;
	private Callback callback;

	public CFaceSpan(Drawable d, int verticalAlignment) {
		super(d, verticalAlignment);
		// Registering here routes the drawable's redraw and animation requests through this span.
		d.setCallback(this);

	}

	public void setCallback(Callback cb) {
		callback = cb;

	}

    @Override
    public void invalidateDrawable(Drawable who) {
        Logger.debug("imagespan", "invalidateDrawable" + who.getIntrinsicWidth() + " "
                + who.getIntrinsicHeight());
        getDrawable().setBounds(0, 0, who.getIntrinsicWidth(), who.getIntrinsicHeight());
        // With no outer callback, the request ends here and nothing outside the span is asked to
        // redraw.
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
}
