/*
 * Opens a chat screen when a friend-list row is tapped; FriendListAdapter attaches it to each
 * inflated row, and the click reads the uin from the FriendViewHolder kept as that row's tag.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.skin.BaseActivity;
import com.tencent.android.pad.paranoid.utils.DialogUtils;

class ChatClickListener implements View.OnClickListener {

    private final Context context;
    final FriendListAdapter owner;

    ChatClickListener(FriendListAdapter owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
    /**
     * The context must be a BaseActivity, or the casts in this method throw ClassCastException;
     * add2u receives a fixed code before the activity starts.
     */
    @Override
    public void onClick(View v) {
        ((BaseActivity) context).add2u((short) 21);
        Intent intent = new Intent((BaseActivity) context, ChatFrameActivity.class);
        intent.putExtra("fuin", ((FriendListAdapter.FriendViewHolder) v.getTag()).uin);
        DialogUtils.startActivityNewTask(context, intent);
    }
}
