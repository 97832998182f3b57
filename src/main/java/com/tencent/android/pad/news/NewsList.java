/*
 * ListView for the news list. Its layout pass casts the adapter to NewsAdapter before the normal
 * layout, so only a NewsAdapter or no adapter may be set.
 */
package com.tencent.android.pad.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NewsList extends ListView {
    public NewsList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewsList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsList(Context context) {
        super(context);
    }

    @Override
    protected void layoutChildren() {
        NewsAdapter adapter = (NewsAdapter) getAdapter();
        super.layoutChildren();
    }
}
