/*
 * Lets the user place a piece of text on the drawing by dragging it. While the frame is in DRAWING
 * state it also draws a gray border and confirm and cancel icons. Each touch point is mapped
 * through the inverse of the draw view's matrix into image coordinates. A down inside textBounds
 * starts a drag, a move calls updateTextPosition, and an up on an icon sets FINISH and sets the
 * view's mode to -1; cancel also stops the text from being drawn. updateTextPosition clamps the
 * position into the width×height area and recomputes the icon rects and the border. The context
 * must be a DrawActivity.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tencent.android.pad.paranoid.utils.TextLayout;
import com.tencent.android.pad.ResourceIds;
import com.tencent.qplus.log.Logger;

public class TextFrame extends DrawingFrame {
    private static final String TAG = "TextDrawingFrame";

    /**
     * y is the bottom of the first text line; the border starts realFontHeight above it.
     */
    private float x = 0;
    private float y = 0;
    private Matrix canvasMatrix;
    private Paint borderPaint;

    private Bitmap confirmIcon;
    private Bitmap cancelIcon;
    /**
     * Copies of the decoded icons. These are what gets drawn and what the icon sizes come from.
     */
    private Bitmap confirmBitmap;
    private Bitmap cancelBitmap;

    //ok pos
    private Rect confirmRect = new Rect();
    private Rect cancelRect = new Rect();


    private String text;
    /**
     * Limits of the text area in image coordinates, used for clamping.
     */
    private float width = 0;
    private float height = 0;
    private float textWidth;

    private Paint textPaint;
    private Context context;

    private Rect textBounds;
    private TextLayout textLayer;

    //if cancel
    private boolean cancelled = false;
    //if draging
    private boolean dragging = true;

    // size of the confirm/cancel icons
    private float iconWidth = 0;
    private float iconHeight = 0;


    /**
     * Reused on every touch and refilled from canvasMatrix each time.
     */
    Matrix inverseMatrix = new Matrix();

    public TextFrame(float strokeWidth, int color, Context context,
                     String text, float width, float height) {
        super(context, strokeWidth, color);
        this.context = context;
        this.text = text;
        this.width = width;
        this.height = height;

        confirmIcon = BitmapFactory.decodeResource(context.getResources(), ResourceIds.DrawableIds.comfirm_icon);
        confirmBitmap = Bitmap.createBitmap(confirmIcon, 0, 0, confirmIcon.getWidth(), confirmIcon.getHeight());

        cancelIcon = BitmapFactory.decodeResource(context.getResources(), ResourceIds.DrawableIds.cancel_icon);
        cancelBitmap = Bitmap.createBitmap(cancelIcon, 0, 0, cancelIcon.getWidth(), cancelIcon.getHeight());


        // Both icon slots use the confirm icon's size.
        iconWidth = confirmBitmap.getWidth();
        iconHeight = confirmBitmap.getHeight();

        // The activity's paint object itself, so later changes to it reach this frame.
        textPaint = ((DrawActivity) context).getPaint();

        borderPaint = new Paint();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);

        textLayer = new TextLayout(width, height,
                confirmBitmap.getWidth(), confirmBitmap.getHeight(), textPaint);
        textLayer.setText(text,
                textPaint.getColor(), textPaint.getTextSize(), textPaint.getStrokeWidth());

        // Covers the whole area until the constructor's first updateTextPosition call.
        textBounds = new Rect(0, 0, (int) width, (int) height);

        canvasMatrix = ((DrawActivity) context).getDrawView().getMatrix2();

        //init the position.
        updateTextPosition(0, iconHeight);
    }


    public TextFrame(Context context, String text, float width, float height) {
        this(1, Color.RED, context, text, width, height);
    }


    @Override
    public void draw(Canvas canvas) {
        // Reapplies the shared paint on every draw, so color or size changes show on the next
        // frame.
        textLayer.setPaint(textPaint);

        DrawFrame(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent touchEvent) {
        Logger.d(TAG, touchEvent.getAction() + "");

        boolean result = false;
        float[] touch = new float[]{
                touchEvent.getX(),
                touchEvent.getY()
        };

        float[] imageTouch = new float[2];

        // Fetched again on each event so the view's current transform is used. If the matrix
        // cannot be inverted, invert returns false and leaves inverseMatrix unchanged.
        canvasMatrix = ((DrawActivity) context).getDrawView().getMatrix2();
        canvasMatrix.invert(inverseMatrix);

        inverseMatrix.mapPoints(imageTouch, touch);


        switch (touchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                result = hitTestText(imageTouch[0], imageTouch[1]);
                if (result) {
                    dragging = true;
                }
                break;
            // The drag ends on any release, and the icons are tested after that.
            case MotionEvent.ACTION_UP:
                dragging = false;
                result = handleTouchUp(imageTouch[0], imageTouch[1]);
                break;

            case MotionEvent.ACTION_MOVE:

                // dragging starts true, so moves before any down still reposition the text.
                if (dragging) {
                    result = updateTextPosition(imageTouch[0], imageTouch[1]);
                }
                break;
        }
        return result;
    }

    private void DrawFrame(Canvas canvas) {

        if (!cancelled) {
            // The border and icons appear only in DRAWING state. The text is drawn in every state
            // until cancelled, after which nothing is drawn.
            if (getState().equals(FrameState.DRAWING)) {

                canvas.drawBitmap(confirmBitmap, confirmRect.left, confirmRect.top, getPaint());
                canvas.drawBitmap(cancelBitmap, cancelRect.left, cancelRect.top, getPaint());

                canvas.drawRect(textBounds, borderPaint);

            }
            //文字一直画出来
            textLayer.draw(canvas);
        }
    }


    /**
     * x is capped at width minus the layout's box width: with width 800 and box 200, x 700 becomes
     * 600. y is kept between realFontHeight and height − 3. Always returns true.
     */
    private boolean updateTextPosition(float tempX, float tempY) {

        this.x = tempX;
        this.y = tempY;

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // This is the line height from top to descent, rounded up: top −22.4 and descent 5.6 give
        // 28.
        int realFontHeight = (int) Math.ceil(fontMetrics.descent
                - fontMetrics.top);

        float[] widths = new float[text.length()];
        textPaint.getTextWidths(text, widths);

        if (this.x > width - textLayer.getBoxWidth()) {
            this.x = width - textLayer.getBoxWidth();
        }

        if (this.y < realFontHeight) {
            this.y = realFontHeight;
        }

        if (this.y > height - 3) {
            this.y = height - 3;
        }

        textLayer.setPosition(this.x, this.y);
        Logger.d(TAG, textLayer.getTextWidth() + " " + realFontHeight);
        textWidth = textLayer.getTextWidth();

        // The box is at least two icons wide. With x 100, icon 32 and text 40, 40 < 64, so right
        // is 164.
        int dragBoxRight = (int) (textWidth < iconWidth * 2 ? this.x + iconWidth * 2 : this.x + textWidth);
        // The first branch applies only when there are zero lines. With y 50, 2 lines and a height
        // of 28, bottom is 50 + 56 + 3 = 109.
        int dragBoxBottom = (int) (textLayer.getLineCount() * realFontHeight < realFontHeight ? this.y + 0 : this.y
                + textLayer.getLineCount() * realFontHeight) + 3;

        if (dragBoxRight > width) {
            dragBoxRight = (int) width;
        }


        // place the icons below the text near the top edge, otherwise above it
        if (this.y < confirmBitmap.getHeight() + realFontHeight) {

            // Cancel sits left of confirm, and both are right-aligned to dragBoxRight, below the
            // box here and above the first line otherwise.
            cancelRect.set((int) (dragBoxRight - iconWidth * 2), dragBoxBottom, (int) (dragBoxRight - iconWidth), (int) (dragBoxBottom + iconHeight));
            confirmRect.set((int) (dragBoxRight - iconWidth), dragBoxBottom, dragBoxRight, (int) (dragBoxBottom + iconHeight));

        } else {
            cancelRect.set((int) (dragBoxRight - iconWidth * 2), (int) (this.y - iconHeight - realFontHeight), (int) (dragBoxRight - iconWidth), (int) (this.y - realFontHeight));
            confirmRect.set((int) (dragBoxRight - iconWidth), (int) (this.y - iconHeight - realFontHeight), dragBoxRight, (int) (this.y - realFontHeight));
        }

        // Near the right edge, the border is pinned to the last two icon widths of the area.
        if (this.x > width - iconWidth * 2) {
            textBounds.set((int) (width - iconWidth * 2), (int) (this.y - realFontHeight), (int) width, dragBoxBottom);

        } else {
            textBounds.set((int) this.x, (int) (this.y - realFontHeight), dragBoxRight, dragBoxBottom);
        }

        canvasMatrix.mapRect(new RectF(confirmRect));
        canvasMatrix.mapRect(new RectF(cancelRect));
        canvasMatrix.mapRect(new RectF(textBounds));


        return true;
    }

    /**
     * Only containment in textBounds in image coordinates decides the result. The touch
     * coordinates are truncated to int first.
     */
    private boolean hitTestText(float touchX, float touchY) {
        boolean result;
        float[] src = new float[2];
        float[] point = new float[2];
        src[0] = this.width;
        src[1] = this.height;
        inverseMatrix.mapPoints(point, src);
        Logger.d(TAG, "touch x:" + touchX + " y:" + touchY);
        Logger.d(TAG, "image x:" + src[0] + " y:" + src[1]);
        Logger.d(TAG, "image x:" + point[0] + " y:" + point[1]);

        //click the drag box
        result = textBounds.contains((int) touchX, (int) touchY);

        return result;
    }

    /**
     * The release point overwrites x and y. Confirm is tested first, so a point inside both rects
     * counts as confirm.
     */
    private boolean handleTouchUp(float x, float y) {
        boolean result = false;
        this.x = x;
        this.y = y;

        //click okay
        if (confirmRect.contains((int) this.x, (int) this.y)) {
            setState(FrameState.FINISH);
            ((DrawActivity) context).getDrawView().setMode(-1);

            result = true;
        }

        //click cancel
        else if (cancelRect.contains((int) this.x, (int) this.y)) {
            setState(FrameState.FINISH);
            ((DrawActivity) context).getDrawView().setMode(-1);
            // Once set, DrawFrame draws nothing more for this frame.
            this.cancelled = true;

            result = true;
        }

        // False when the release is on neither icon.
        return result;
    }
}
