/*
 * Handles a choice in the attach menu, where items holds one Map per entry in dialog order and its
 * "type" value selects the action.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Map;

class MessageTypeChoiceListener implements DialogInterface.OnClickListener {
    final ChatFrameActivity activity;
    private final ArrayList items;

    MessageTypeChoiceListener(ChatFrameActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Use 130 is recorded for every choice, before the type is read.
        activity.deviceAdapter.recordUse((short)130);
        // which indexes items, so the list must match the order shown in the dialog.
        int type = (int) ((Map) items.get(which)).get("type");
        // Type 0 picks an image, 1 takes a photo and 2 opens the chooser with "all" and false; any
        // other value does nothing more.
        if (type == 0) {
            activity.add2u((short)126);
            activity.pickImage();
        }
        if (type == 1) {
            activity.add2u((short)124);
            activity.takePhoto();
        }
        if (type == 2) {
            activity.add2u((short)35);
            activity.add2u((short)128);
            activity.chooseFile("all", false);
        }
    }
}
