/*
 * Click handler that finishes the text size selector activity it was given; the close handler does
 * exactly the same.
 */
package com.tencent.android.pad.paranoid.skin;

import android.view.View;

class TextSizeBackListener implements View.OnClickListener {
    final TextSizeSelectorActivity activity;

    TextSizeBackListener(TextSizeSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
