/*
 * Opens the chat screen for a row of the recent-contact list. The row's ViewHolder, read from the
 * clicked view's tag, decides which kind of id the ChatFrameActivity intent carries. A use
 * statistic is recorded only after the activity has been started.
 */
package com.tencent.android.pad.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.StatReporter;

class ConversationClickListener implements View.OnClickListener {
    final RecentContactAdapter adapter;
    private final ViewGroup parent;

    ConversationClickListener(RecentContactAdapter recentContactAdapter,
                              ViewGroup parent) {
        adapter = recentContactAdapter;
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must carry a RecentContactAdapter.ViewHolder as its tag, or this cast
        // fails.
        RecentContactAdapter.ViewHolder holder = (RecentContactAdapter.ViewHolder) v.getTag();

        Intent intent = new Intent(parent.getContext(), ChatFrameActivity.class);

        // isGroup is tested first, so a holder with both flags set opens as a group. Only the
        // friend case also passes the temporary group id and the message type.
        if (holder.isGroup) {
            intent.putExtra("guin", holder.uin);
        } else if (holder.isDiscuss) {
            intent.putExtra("duin", holder.uin);
        } else {
            intent.putExtra("fuin", holder.uin);
            intent.putExtra("temp_guin", holder.fromGuin);
            intent.putExtra("msg_type", holder.msgType);
        }

        DialogUtils.startActivityNewTask(parent.getContext(), intent);

        StatReporter.getInstance().recordUse((short) 254);
    }
}
