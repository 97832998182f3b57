/*
 * Editor action handler that sends the chat message when the soft keyboard's Send action fires.
 */
package com.tencent.android.pad.im.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qplus.log.Logger;

class EditorSendActionListener implements TextView.OnEditorActionListener {
    final ChatFrameActivity activity;

    EditorSendActionListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = false;
        // Only IME_ACTION_SEND is consumed; any other action returns false and is left to the
        // editor's default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // A failed send is logged and shown as a long toast, so the exception never leaves the
            // callback.
            try {
                activity.sendMessage();
            } catch (Exception e) {
                Logger.e("Pandroid.ChatFrameActivity", "error on sendMessage:", e);
                Toast.makeText(activity,
                        com.tencent.android.pad.ResourceIds.Strings.send_message_fail,
                        Toast.LENGTH_LONG).show();
            }
            consumed = true;
        }

        return consumed;
    }
}
