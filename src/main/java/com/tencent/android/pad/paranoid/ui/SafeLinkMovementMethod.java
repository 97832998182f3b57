/*
 * Handles only DOWN and UP touches on a TextView's text. It maps the touch to a character offset;
 * if a ContentImageSpan, or failing that a ClickableSpan, covers that offset, DOWN selects the
 * span's text and UP calls its onClick. Any other event, or a touch outside a span or past the end
 * of a line, clears the selection, makes the widget non-clickable and returns false.
 */
package com.tencent.android.pad.paranoid.ui;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SafeLinkMovementMethod extends LinkMovementMethod {
    private static SafeLinkMovementMethod instance = null;

    /**
     * Returns one instance shared by all callers, created on the first call.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new SafeLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates by removing the padding and adding
            // the scroll: a touch at x 50 with 10 px padding and no scroll becomes 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // getOffsetForHorizontal gives the nearest offset even right of the text, so this
            // check keeps a tap in the empty space after a line from hitting the span at its end.
            if (x <= layout.getLineRight(line)) {
                ContentImageSpan[] imageSpans = buffer
                        .getSpans(off, off, ContentImageSpan.class);
                // Image spans are checked first, so one wins over a clickable span at the same
                // offset; only the first span returned is used.
                if (imageSpans.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        imageSpans[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(imageSpans[0]),
                                buffer.getSpanEnd(imageSpans[0]));
                    }
                    // Makes the widget clickable while a span handles the touch and cancels any
                    // pending long press of the widget.
                    widget.setClickable(true);
                    widget.setLongClickable(true);
                    widget.cancelLongPress();
                    return true;
                }
                ClickableSpan[] clickableSpans = buffer.getSpans(off, off,
                        ClickableSpan.class);
                if (clickableSpans.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        clickableSpans[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(clickableSpans[0]),
                                buffer.getSpanEnd(clickableSpans[0]));
                    }
                    widget.setClickable(true);
                    widget.setLongClickable(true);
                    widget.cancelLongPress();
                    return true;
                }
            }
        }
        // Reached for MOVE and other events as well, so any selection set on DOWN is cleared once
        // the finger moves.
        Selection.removeSelection(buffer);
        widget.setClickable(false);
        widget.setLongClickable(false);
        return false;
    }
}
