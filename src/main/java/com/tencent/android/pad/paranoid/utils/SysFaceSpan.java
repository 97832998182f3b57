/*
 * Each callback method forwards first to the attached view and then to the extra callback. Either
 * one may be null and is then skipped, so the span works with neither, one or both set.
 */
package com.tencent.android.pad.paranoid.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.Callback;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * ImageSpan of a system face. It carries the face id that is sent in place of the span, and it
 * stays the drawable's callback, so the frames of an animated face redraw the attached view and
 * reach the callback set by setCallback.
 */
public class SysFaceSpan extends ImageSpan implements Callback {
	public int id;
	private Callback callback;
	private View view;

	public SysFaceSpan(int id, Drawable d, int verticalAlignment) {
		super(d, verticalAlignment);
		this.id = id;
		// Takes over the drawable's callback slot and replaces any earlier one, so the drawable's
		// animation requests come here.
		d.setCallback(this);
	}

	public void setCallback(Callback cb) {
		callback = cb;
	}

	public void attachView(View v) {
		view = v;
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		// view.invalidate redraws the whole view, not just the span's bounds.
		if (view != null)
			view.invalidate();
		if (callback != null)
			callback.invalidateDrawable(who);
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		// Both targets get the same runnable and time. View.scheduleDrawable posts the frame at
		// that uptime on the view's handler.
		if (view != null)
			view.scheduleDrawable(who, what, when);
		if (callback != null)
			callback.scheduleDrawable(who, what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		if (view != null)
			view.unscheduleDrawable(who, what);
		if (callback != null)
			callback.unscheduleDrawable(who, what);
	}
}
