/*
 * Key handler for the chat input that turns Enter into sending the current message.
 */
package com.tencent.android.pad.im.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.tencent.qplus.log.Logger;

class EnterKeyListener implements View.OnKeyListener {
    final ChatFrameActivity activity;

    EnterKeyListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Action 1 is KeyEvent.ACTION_UP, so sending happens once per press, on release rather
            // than on press.
            if (event.getAction() == 1) {
                try {
                    activity.sendMessage();
                } catch (Exception e) {
                    Logger.e("Pandroid.ChatFrameActivity",
                            "error on sendMessage:", e);
                    Toast.makeText(activity,
                            com.tencent.android.pad.ResourceIds.Strings.send_message_fail,
                            Toast.LENGTH_LONG).show();
                }

            }
            // Enter is consumed on both down and up, so it never reaches the view's own key
            // handling; other keys return false.
            consumed = true;
        }

        return consumed;
    }
}
