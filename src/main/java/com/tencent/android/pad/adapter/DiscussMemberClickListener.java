/*
 * Reads the DiscussMemberHolder that DiscussMemberAdapter keeps as the row tag, so the uin used is
 * whichever member the row was last bound to.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.skin.BaseActivity;
import com.tencent.android.pad.paranoid.utils.DialogUtils;

/**
 * Listener for a discussion member row click, starts a temporary chat with that member.
 */
class DiscussMemberClickListener implements View.OnClickListener {

    private final Context context;
    final DiscussMemberAdapter owner;
    private final String discussUin;

    DiscussMemberClickListener(DiscussMemberAdapter owner, Context context, String discussUin) {
        this.owner = owner;
        this.context = context;
        this.discussUin = discussUin;
    }

    @Override
    public void onClick(View v) {

        DiscussMemberAdapter.DiscussMemberHolder holder = (DiscussMemberAdapter.DiscussMemberHolder) v.getTag();
        // Placeholder rows and the signed-in user's own row are ignored, so no chat with oneself
        // is opened.
        if ("".equals(holder.uin) || "loading".equals(holder.uin)) {
            return;
        }
        if (ImManager.getMyInfo().getUin().equals(holder.uin)) {
            return;
        }
        ((BaseActivity) context).add2u((short) 220);
        // The context must be a BaseActivity; the casts throw otherwise.
        Intent intent = new Intent((BaseActivity)context, ChatFrameActivity.class);
        intent.putExtra("fuin", holder.uin);
        // temp_guin carries the discussion uin captured when the row was inflated, and msg_type is
        // fixed at 5 for these chats.
        intent.putExtra("temp_guin", this.discussUin);
        intent.putExtra("msg_type", 5);
        DialogUtils.startActivityNewTask(context,intent);
    }
}
