/*
 * Keeps the text, a paint and a list of lines computed from them. setText and setPaint break the
 * lines again and recompute the widest one, setPosition only moves the origin, and draw writes
 * each line at its own baseline with the paint as it is at that moment. All widths come from the
 * paint, so its text size must already be set when the lines are broken.
 */
package com.tencent.android.pad.paranoid.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * A text label laid out for drawing on an image: the text is broken at its newlines and wherever
 * a line would get wider than the image. The position's y is the baseline of the first line; each
 * further line is one font height (descent - top) lower.
 */
public class TextLayout {

    private final float maxWidth;
    /** Width of one of the two icons shown beside the text while it is edited. */
    private final int iconWidth;

    private Paint paint;
    private String text = "";
    /**
     * Empty until the first setText or setPaint breaks the text, so until then getLineCount is 0
     * and draw writes nothing.
     */
    private final List<String> lines = new ArrayList<String>();
    private float textWidth;
    private float x;
    private float y;

    /**
     * @param maxWidth width of the image, the widest a line may get
     * @param maxHeight height of the image, not needed for the layout
     * @param iconWidth width of one edit icon; the box holds at least two of them
     * @param iconHeight height of one edit icon, not needed for the layout
     */
    public TextLayout(float maxWidth, float maxHeight, int iconWidth, int iconHeight, Paint paint) {
        this.maxWidth = maxWidth;
        this.iconWidth = iconWidth;
        this.paint = paint;
    }

    /**
     * The colour, size and stroke width are set on the current paint.
     */
    public void setText(String text, int color, float textSize, float strokeWidth) {
        this.text = text;
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setStrokeWidth(strokeWidth);
        breakLines();
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
        // The lines are broken again because their widths depend on the new paint's size and
        // typeface.
        breakLines();
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The width of the widest line.
     */
    public float getTextWidth() {
        return textWidth;
    }

    /**
     * The text width, but at least two icons wide.
     */
    public float getBoxWidth() {
        // For example, text 30 px wide with 24 px icons gives a 48 px box, and text 60 px wide
        // gives 60.
        return Math.max(textWidth, iconWidth * 2);
    }

    public int getLineCount() {
        return lines.size();
    }

    public void draw(Canvas canvas) {
        float lineHeight = getLineHeight();
        for (int i = 0; i < lines.size(); i++) {
            // x is where each line starts under the default left alignment. The i-th baseline is y
            // plus i line heights.
            canvas.drawText(lines.get(i), x, y + i * lineHeight, paint);
        }
    }

    private float getLineHeight() {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Rounded up to whole pixels: a top of -18.2 and a descent of 4.1 give 22.3, so lines are
        // drawn 23 px apart.
        return (float) Math.ceil(fontMetrics.descent - fontMetrics.top);
    }

    private void breakLines() {
        lines.clear();
        // textWidth restarts at 0 on every break, so it always reflects the widest line of the
        // current text and paint.
        textWidth = 0;
        // A limit of -1 keeps trailing empty strings, so "a\n" yields two paragraphs and the empty
        // second line is kept.
        for (String paragraph : text.split("\n", -1)) {
            int start = 0;
            do {
                // breakText measures forward from start and returns how many characters fit within
                // maxWidth. An empty paragraph skips measuring, and the do-while still adds one
                // empty line for it.
                int count = paragraph.length() == 0 ? 0
                        : paint.breakText(paragraph, start, paragraph.length(), true, maxWidth, null);
                // At least one character per line, so a character wider than the image still
                // moves on.
                if (count == 0 && start < paragraph.length()) {
                    count = 1;
                }
                String line = paragraph.substring(start, start + count);
                lines.add(line);
                textWidth = Math.max(textWidth, paint.measureText(line));
                // For example, if only four characters of "abcdef" fit, the first pass adds "abcd"
                // and moves start to 4, and the second adds "ef" and ends the loop.
                start += count;
            } while (start < paragraph.length());
        }
    }
}
