/*
 * Draws a wrapped drawable clipped to this drawable's shape by compositing offscreen. Each draw
 * paints the content into a mask bitmap, paints the white filled shape into a second buffer, then
 * draws the mask over the buffer with SRC_IN so content remains only where the shape has alpha,
 * and finally copies the buffer to the target canvas. setBounds sizes the bitmaps, and every new
 * instance starts out sharing two static 60x60 bitmaps that each draw erases before use. Most
 * Drawable queries and settings are forwarded to the content.
 */
package com.tencent.android.pad.paranoid.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

public class FaceDrawable extends PaintDrawable implements Drawable.Callback {
    private Bitmap mBitmap;
    private Drawable content;
    private Canvas canvas;
    /**
     * Shared by every new instance until setBounds needs a bigger one; onDraw erases it first, so
     * nothing drawn by one instance carries over to another, and the recycle in setBounds skips
     * it.
     */
    private static Bitmap defaultMaskBitmap;
    private static Bitmap defaultBufferBitmap;
    private static final int BITMAP_SIZE = 60;
    private static final int FILL_COLOR = 0xFFFFFFFF;

    /**
     * Size of the last positive bounds; onDraw sizes the shape and, on SDK 11 and up, the per-draw
     * buffer from these, so they stay 0 until setBounds gets a positive size.
     */
    private int width;
    private int height;
    private Bitmap tempBitmap;

    static {
        defaultMaskBitmap = Bitmap.createBitmap(BITMAP_SIZE, BITMAP_SIZE, Bitmap.Config.ARGB_4444);
        defaultBufferBitmap = Bitmap.createBitmap(BITMAP_SIZE, BITMAP_SIZE, Bitmap.Config.ARGB_4444);
    }

    public FaceDrawable(Drawable d) {
        super(FILL_COLOR);
        setShape(new RectShape());
        this.content = d;
        // Registering as callback passes the content's invalidate and schedule requests on through
        // this drawable, so animated content still redraws.
        d.setCallback(this);
        mBitmap = defaultMaskBitmap;
        tempBitmap = defaultBufferBitmap;
        canvas = new Canvas();
        // Zero padding on the paint drawable itself; getPadding below reports the content's
        // padding instead.
        super.setPadding(new Rect(0, 0, 0, 0));
    }

    public Drawable getDrawable() {
        return content;
    }

    public void setDrawable(Drawable drawable) {
        content = drawable;
        // A null drawable drops the scratch canvas; onDraw checks content first, so it never
        // reaches the null canvas.
        if (drawable == null)
            canvas = null;
        else {
            drawable.setCallback(this);
            if (canvas == null)
                canvas = new Canvas();
        }
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what,
            long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations()
                | content.getChangingConfigurations();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return content.getPadding(padding);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        content.setVisible(visible, restart);
        return super.setVisible(visible, restart);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter go only to the content, so the white fill paint keeps its own
        // settings.
        content.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        content.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return content.getOpacity();
    }

    @Override
    public boolean isStateful() {
        return content.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        super.onStateChange(state);
        return content.setState(state);
    }

    @Override
    protected boolean onLevelChange(int level) {
        super.onLevelChange(level);
        content.setLevel(level);
        invalidateSelf();
        // Always reports a change and invalidates, whether or not the content uses levels.
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        content.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return content.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return content.getIntrinsicHeight();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Bitmaps grow but never shrink: bounds of 80x80 replace the shared 60x60 mask with a new
        // 80x80 one (and the buffer too before SDK 11), while a later 40x40 only updates width and
        // height and keeps the 80x80 bitmap.
        super.setBounds(left, top, right, bottom);
        if (content != null) {
            content.setBounds(left, top, right, bottom);
            int width = right - left;
            int height = bottom - top;
            if (width > 0 && height > 0) {
                if (mBitmap == null || this.width != width || this.height != height) {
                  this.width = width;
                  this.height = height;
                  if (mBitmap == null || this.width > mBitmap.getWidth()
                          || this.height > mBitmap.getHeight()) {
                      mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                      if (!BaseDesktopApplication.isSdkAtLeast11) {
                          tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                      }
                  }
                }
            } else if (mBitmap != null) {
                // Empty or inverted bounds recycle a bitmap created here, never the shared
                // default, and null the mask, so onDraw draws nothing until positive bounds arrive
                // and create a new one.
                if (mBitmap != defaultMaskBitmap)
                    mBitmap.recycle();
                mBitmap = null;
            }
        }
    }

    @Override
    public boolean setState(int[] stateSet) {
        // Ignores the given states and reports no change, so state is not passed to the content
        // through this call.
        return false;
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        if (content != null && mBitmap != null) {
            Xfermode oldMode = paint.getXfermode();
            // The scratch bitmaps are reused between draws and between instances, so each is
            // cleared to transparent before drawing.
            mBitmap.eraseColor(0);
            this.canvas.setBitmap(mBitmap);
            paint.setStyle(Paint.Style.FILL);
            content.draw(this.canvas);
            if (BaseDesktopApplication.isSdkAtLeast11) {
                // On SDK 11 and up the buffer is made per draw at the current size and recycled at
                // the end; older versions reuse the one from setBounds and clear it.
                tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            } else {
                tempBitmap.eraseColor(0);
            }
            this.canvas.setBitmap(tempBitmap);
            // The shape is sized to the area at the bitmap origin, not to the bounds position.
            shape.resize(width, height);
            // The superclass draw paints the white filled shape into the buffer; its alpha becomes
            // the clip for the next step.
            super.onDraw(shape, this.canvas, paint);
            // SRC_IN keeps each mask pixel only where the buffer already has alpha; the paint's
            // previous mode is put back right after so later draws with this paint are unaffected.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            this.canvas.drawBitmap(mBitmap, 0, 0, paint);
            paint.setXfermode(oldMode);
            // The composed image goes to the canvas origin with no paint.
            canvas.drawBitmap(tempBitmap, 0, 0, null);
            if (BaseDesktopApplication.isSdkAtLeast11) {
                tempBitmap.recycle();
                tempBitmap = null;
            }
        }
    }
}
