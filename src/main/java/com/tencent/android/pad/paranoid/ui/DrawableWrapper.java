/*
 * Wraps a single inner Drawable and forwards drawing, sizing, filtering and state calls to it. The
 * wrapper registers itself as the inner drawable's callback, so invalidation and scheduling
 * requests from the inner drawable are passed on under the wrapper's own identity. With no inner
 * drawable, the getters fall back to fixed values (-1 intrinsic size, transparent opacity) or to
 * the base Drawable defaults, and the setters do nothing. Bounds, state, visibility and changing
 * configurations are stored on both the wrapper and the inner drawable, so the base class's
 * getters agree with what is drawn.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DrawableWrapper extends Drawable implements Drawable.Callback {
    /**
     * May be null. Assigning this field directly skips the callback rewiring that
     * setWrappedDrawable performs.
     */
    public Drawable wrappedDrawable;
    /**
     * Set once mutation has been passed to the inner drawable, so later mutate calls do nothing
     * more.
     */
    protected boolean mutated;
    
    public DrawableWrapper(Drawable d) {
        wrappedDrawable = d;
        if (d != null) {
            // As callback, the inner drawable's invalidate and schedule requests reach the three
            // Callback methods at the end of this class.
            d.setCallback(this);
        }
    }

    public Drawable getWrappedDrawable() {
        return wrappedDrawable;
    }

    public void setWrappedDrawable(Drawable wrappedDrawable) {
        // Wrapping this object inside itself is ignored, because draw would then call itself
        // without end.
        if (wrappedDrawable != this) {
            if (this.wrappedDrawable != null) {
                // The old inner drawable is detached so it no longer invalidates this wrapper.
                this.wrappedDrawable.setCallback(null);
            }
            this.wrappedDrawable = wrappedDrawable;
            if (wrappedDrawable != null) {
                wrappedDrawable.setCallback(this);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (wrappedDrawable != null) {
            wrappedDrawable.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 is the Drawable convention for having no intrinsic size.
        return wrappedDrawable != null ? wrappedDrawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return wrappedDrawable != null ? wrappedDrawable.getIntrinsicHeight() : -1;
    }

    @Override
    public int getOpacity() {
        // With nothing to draw, the wrapper reports itself as fully transparent.
        return wrappedDrawable != null ? wrappedDrawable.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setFilterBitmap(filter);
        }
    }

    @Override
    public void setDither(boolean dither) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setDither(dither);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setColorFilter(cf);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setAlpha(alpha);
        }
    }

    @Override
    public Drawable mutate() {
        // The inner drawable is mutated at most once, and only when super.mutate() returns this
        // wrapper. With no inner drawable the flag stays false, so a drawable set later can still
        // be mutated.
        if (wrappedDrawable != null && !mutated && super.mutate() == this) {
            wrappedDrawable.mutate();
            mutated = true;
        }
        return this;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The wrapper's own bounds are stored too, so getBounds on the wrapper matches the inner
        // drawable.
        super.setBounds(left, top, right, bottom);

        if (wrappedDrawable != null) {
            wrappedDrawable.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public int getChangingConfigurations() {
        // Returns only the inner drawable's value; the wrapper's own configurations are not merged
        // in.
        return wrappedDrawable != null ? wrappedDrawable.getChangingConfigurations() : super.getChangingConfigurations();
    }

    @Override
    public int getMinimumHeight() {
        return wrappedDrawable != null ? wrappedDrawable.getMinimumHeight() : super.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return wrappedDrawable != null ? wrappedDrawable.getMinimumWidth() : super.getMinimumWidth();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return wrappedDrawable != null ? wrappedDrawable.getPadding(padding) : super.getPadding(padding);
    }

    @Override
    public Region getTransparentRegion() {
        return wrappedDrawable != null ? wrappedDrawable.getTransparentRegion() : super.getTransparentRegion();
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException, IOException {
        // With no inner drawable the XML is skipped rather than handed to the base class.
        if (wrappedDrawable != null) {
            wrappedDrawable.inflate(r, parser, attrs);
        }
    }

    @Override
    public boolean isStateful() {
        return wrappedDrawable != null ? wrappedDrawable.isStateful() : super.isStateful();
    }

    @Override
    public void setChangingConfigurations(int configs) {
        super.setChangingConfigurations(configs);

        if (wrappedDrawable != null) {
            wrappedDrawable.setChangingConfigurations(configs);
        }
    }

    @Override
    public boolean setState(int[] stateSet) {
        if (wrappedDrawable != null) {
            // Returns the inner result, which reports whether its appearance changed. The super
            // call only keeps the wrapper's getState current, and its return value is dropped.
            boolean result = wrappedDrawable.setState(stateSet);
            super.setState(stateSet);
            return result;
        }

        return super.setState(stateSet);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        if (wrappedDrawable != null) {
            // Same pattern as setState: the inner result decides the return value, and the super
            // call only records visibility on the wrapper.
            boolean result = wrappedDrawable.setVisible(visible, restart);
            super.setVisible(visible, restart);
            return result;
        }

        return super.setVisible(visible, restart);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Any invalidation of the inner drawable repaints the wrapper, whichever drawable is
        // passed as who.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Scheduling is done through this wrapper, so the host sees the wrapper as the drawable
        // being animated.
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
