/*
 * A face grid that records which page it shows and hands that page number on to its adapter.
 */
package com.tencent.android.pad.im.face;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

class FaceGridView extends GridView {

    int currentPage;

    private void init() {
    }

    public FaceGridView(Context context) {
        super(context);
        init();
    }

    public FaceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Needs a FaceGridAdapter set first, because the adapter is cast to that type before the page
     * is passed on.
     */
    public void setPage(int pageIndex) {
        currentPage = pageIndex;
        FaceGridAdapter adapter = (FaceGridAdapter) getAdapter();
        adapter.setPage(currentPage);
    }
}
