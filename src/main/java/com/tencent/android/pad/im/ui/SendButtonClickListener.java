/*
 * Send button handler that records use 37 and then sends the typed message.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.Toast;

import com.tencent.qplus.log.Logger;

class SendButtonClickListener implements View.OnClickListener {
    final ChatFrameActivity activity;

    SendButtonClickListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        try {
            // add2u runs before sendMessage, so the use is recorded even when sending throws.
            activity.add2u((short) 37);
            activity.sendMessage();
        } catch (Exception e) {
            Logger.e("Pandroid.ChatFrameActivity", "error on sendMessage:", e);
            Toast.makeText(activity,
                    com.tencent.android.pad.ResourceIds.Strings.send_message_fail,
                    Toast.LENGTH_LONG).show();
        }
    }
}
