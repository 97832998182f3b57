/*
 * Watches the search field. After each edit it shows or hides the clear button and hands the whole
 * current text to the adapter's filter.
 */
package com.tencent.android.pad.im.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Search field of the photo share panel: each edit filters the buddy and group list, and the
 * clear button shows only while there is text to clear.
 */
class SearchTextWatcher implements TextWatcher {
    final SharePhotoActivity activity;

    SearchTextWatcher(SharePhotoActivity activity) {
        this.activity = activity;
    }

    /**
     * Only afterTextChanged acts, because the filter needs only the finished text and not the span
     * that changed.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Empty text puts back the default list of open sessions and recent contacts.
     */
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // INVISIBLE rather than GONE keeps the button's space, so the search row does not reflow
        // when the text empties.
        activity.clearButton.setVisibility("".equals(text) ? View.INVISIBLE : View.VISIBLE);
        // Filter.filter cancels any request not yet run and queues this one, so quick typing
        // filters only on the latest text.
        activity.adapter.getFilter().filter(text);
    }
}
