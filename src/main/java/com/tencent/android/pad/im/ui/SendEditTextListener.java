/*
 * Dialog handler that copies the selected message's text to the clipboard under
 * ChatFrameActivity.CLIP_LABEL, after msgEditText.encodeRange turns the editable into a
 * CharSequence.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.text.Editable;

import com.tencent.android.pad.paranoid.utils.ClipboardUtils;

class SendEditTextListener implements DialogInterface.OnClickListener {
    final ChatFrameActivity activity;

    SendEditTextListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing happens when no message view is selected.
        if (activity.selectedMessageView != null) {
            Editable editable = (activity.selectedMessageView).getEditableText();
            int length = 0;
            // A null editable counts as length 0, so, like empty text, nothing is copied.
            if (editable != null)
                length = editable.length();
            if (length > 0) {
                // encodeRange takes an exclusive end index, hence length; e.g. 5 chars gives
                // 0..4.
                CharSequence spannableString = (activity.msgEditText)
                        .encodeRange(0, length, editable,
                                activity.getApplicationContext());
                ClipboardUtils.copyText(spannableString, ChatFrameActivity.CLIP_LABEL, activity
                        .getApplicationContext());
            }
        }
    }
}
