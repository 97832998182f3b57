/*
 * Opens a chat screen with the autovideo extra set when a friend row's video button is tapped;
 * FriendListAdapter attaches it to each inflated row's button.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.skin.BaseActivity;
import com.tencent.android.pad.paranoid.utils.DialogUtils;

class VideoChatClickListener implements View.OnClickListener {

    private final Context context;
    final FriendListAdapter owner;

    VideoChatClickListener(FriendListAdapter owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent((BaseActivity) context, ChatFrameActivity.class);
        // The button's tag is the uin string FriendListAdapter sets on every bind; unlike
        // ChatClickListener, this makes no add2u call.
        intent.putExtra("fuin", v.getTag().toString());
        intent.putExtra("autovideo", true);
        DialogUtils.startActivityNewTask(context, intent);
    }
}
