/*
 * Click handler for group rows that opens the chat screen in a new task for the group whose uin is
 * stored in the clicked view's tag.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.utils.DialogUtils;

class OpenChatListener implements View.OnClickListener {
  final GroupListAdapter adapter;
  private final Context context;
  
  OpenChatListener(GroupListAdapter adapter, Context context) {
    this.adapter = adapter;
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(context, ChatFrameActivity.class);
    // The view's tag must be a GroupListAdapter.GroupViewHolder; its uin is passed to the chat
    // screen as the "guin" extra.
    intent.putExtra("guin", ((GroupListAdapter.GroupViewHolder) v.getTag()).uin);
    DialogUtils.startActivityNewTask(context, intent);
  }
}
