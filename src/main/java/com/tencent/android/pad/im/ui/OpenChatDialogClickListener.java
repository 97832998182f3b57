/*
 * On a dialog button click, opens ChatFrameActivity for the stored buddy. The buddy's uin goes in
 * the "fuin" extra, and the activity is started through DialogUtils.startActivityNewTask with the
 * stored context. The which argument is ignored, so any button that uses this listener opens the
 * chat.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.data.BuddyInfo;

class OpenChatDialogClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    private final BuddyInfo info;

    OpenChatDialogClickListener(Context context, BuddyInfo info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.context, ChatFrameActivity.class);
        intent.putExtra("fuin", this.info.getUin());
        DialogUtils.startActivityNewTask(this.context, intent);
    }

}
