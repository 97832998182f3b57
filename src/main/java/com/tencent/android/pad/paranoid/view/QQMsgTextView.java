/*
 * A text view for message text that attaches every TextLinkSpan found in incoming spannable text
 * to itself before the text is set or appended. When the text is spannable, touches are also fed
 * to the movement method. The other overrides defer to the superclass.
 */
package com.tencent.android.pad.paranoid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class QQMsgTextView extends LinkEnableTextView
{
    public QQMsgTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        // Non-spannable text, such as a plain String, has no spans and goes straight to the
        // superclass.
        if(text instanceof Spannable)
        {
            Spannable spannable = (Spannable) text;
            TextLinkSpan[] spans = spannable.getSpans(0, spannable.length(), TextLinkSpan.class);
            for(TextLinkSpan span  : spans)
            {
                span.attachTo(this);
            }
        }
        super.setText(text, type);
    }

    @Override
    public void append(CharSequence text, int start, int end)
    {
        // Spans are searched over the whole text, not only start to end, so spans outside the
        // appended range are attached as well.
        if(text instanceof Spannable)
        {
            Spannable spannable = (Spannable) text;
            TextLinkSpan[] spans = spannable.getSpans(0, spannable.length(), TextLinkSpan.class);
            for(TextLinkSpan span  : spans)
            {
                span.attachTo(this);
            }
        }
        super.append(text, start, end);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);//测量的模式 精确或者不精确
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width  = MeasureSpec.getSize(widthMeasureSpec);
        int height  = MeasureSpec.getSize(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width=getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    public boolean onPreDraw()
    {
        return super.onPreDraw();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Because && short-circuits, the movement method sees the event only when the superclass
        // returns true, and the result is true only if both handle it. Plain text uses the
        // superclass alone.
        return getText() instanceof Spannable ?
               super.onTouchEvent(event) && getMovementMethod().onTouchEvent(this, (Spannable)getText(), event) :
               super.onTouchEvent(event);
    }
}
