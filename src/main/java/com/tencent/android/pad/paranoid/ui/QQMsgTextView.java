/*
 * A text view that links the ContentImageSpan images inside its text to itself, so each image's
 * load progress redraws only that span's region, and passes each load event on to an optional
 * ImageLoadCallback. setText detaches the spans of the old text and attaches those of the new;
 * append only attaches. Load events and drawable invalidations both end in refreshSpan, which
 * reports the span as changed to the SpanWatchers covering it instead of resetting the text.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.tencent.android.pad.paranoid.skin.TextView;

public class QQMsgTextView extends TextView implements ContentImageSpan.UrlImageSpanListener {

    /**
     * Optional; when null, load events only refresh the span.
     */
    private ImageLoadCallback imageSpanListener;

    public QQMsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSpanListener(ImageLoadCallback imageSpanListener) {
        this.imageSpanListener = imageSpanListener;
    }

    /**
     * Detaches the image spans of the old text from their callback and
     * attaches the image spans of the new text to this view.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        CharSequence oldText = getText();
        // Clearing the callback on the old spans stops images still loading from calling back into
        // this view after their text is gone.
        if (oldText instanceof Spannable) {
            Spannable oldSpan = (Spannable) oldText;
            ContentImageSpan[] imageSpans = oldSpan.getSpans(0, oldSpan.length(),
                    ContentImageSpan.class);
            for (ContentImageSpan ispan : imageSpans) {
                ispan.setCallback((Drawable.Callback) null);
            }
        }

        if (text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            ContentImageSpan[] newImageSpans = spannable.getSpans(0, spannable
                    .length(), ContentImageSpan.class);
            for (ContentImageSpan ispan : newImageSpans) {
                ispan.setCallback(this);
            }
        }
        super.setText(text, type);
    }

    @Override
    public void append(CharSequence text, int start, int end) {
        // Only the appended text's spans are attached; spans already shown keep their callback.
        if (text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            ContentImageSpan[] newImageSpans = spannable.getSpans(0, spannable
                    .length(), ContentImageSpan.class);
            for (ContentImageSpan ispan : newImageSpans) {
                ispan.setCallback(this);
            }
        }
        super.append(text, start, end);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        super.invalidateDrawable(who);
        // The text may be plain or a spannable that is not editable; the spans are searched on it
        // only when it is spannable.
        CharSequence shownText = getText();
        if (!(shownText instanceof Spannable)) {
            return;
        }
        Spannable spannables = (Spannable) shownText;

        // All ImageSpans are searched, not just ContentImageSpans, and each one whose drawable is
        // who gets refreshed, so a drawable shared by several spans updates all of them.
        ImageSpan[] imageSpans = spannables.getSpans(0, spannables.length(),
                ImageSpan.class);

        if (imageSpans != null && imageSpans.length > 0) {
            // search the imagespan which's drawable is "who"
            for (ImageSpan ispan : imageSpans) {
                if (ispan.getDrawable() == who) {
                    refreshSpan(ispan);
                }
            }
        }
    }

    @Override
    public void onImageLoaded(ContentImageSpan sourceSpan) {
        refreshSpan(sourceSpan);
        if (imageSpanListener != null) {
            // The span's drawable must be a PreviewDrawable whenever a listener is set, or this
            // cast throws ClassCastException; the same holds for the other three events.
            imageSpanListener.onLoaded(this, (PreviewDrawable) sourceSpan
                    .getDrawable());
        }
    }

    @Override
    public void onImageFailed(ContentImageSpan sourceSpan, Throwable e) {
        refreshSpan(sourceSpan);

        if (imageSpanListener != null) {
            imageSpanListener.onLoadFailed(this,
                    (PreviewDrawable) sourceSpan.getDrawable(), e);
        }
    }

    @Override
    public void onImageCancelled(ContentImageSpan sourceSpan,
            InterruptedException e) {
        refreshSpan(sourceSpan);
        if (imageSpanListener != null) {
            imageSpanListener.onLoadCancelled(this,
                    (PreviewDrawable) sourceSpan.getDrawable(), e);
        }
    }

    @Override
    public void onImageLoading(ContentImageSpan sourceSpan) {
        refreshSpan(sourceSpan);
        if (imageSpanListener != null) {
            imageSpanListener.onLoadingStarted(this,
                    (PreviewDrawable) sourceSpan.getDrawable());
        }
    }

    private void refreshSpan(ImageSpan sourceSpan) {
        CharSequence shownText = getText();
        if (!(shownText instanceof Spannable)) {
            return;
        }
        Spannable text = (Spannable) shownText;
        int spanStart = text.getSpanStart(sourceSpan);
        int spanEnd = text.getSpanEnd(sourceSpan);

        // Watchers over the span's range, such as the one a TextView attaches to its spannable
        // text, are told the span changed with identical old and new bounds, so nothing moves and
        // only that region is laid out and drawn again.
        SpanWatcher[] spanWatchers = text.getSpans(spanStart, spanEnd,
                SpanWatcher.class);
        if (spanWatchers != null && spanWatchers.length > 0) {
            // report the span as changed so its region gets redrawn
            for (SpanWatcher watcher : spanWatchers) {
                watcher.onSpanChanged(text, sourceSpan, spanStart, spanEnd,
                        spanStart, spanEnd);
            }
        }
    }
}
