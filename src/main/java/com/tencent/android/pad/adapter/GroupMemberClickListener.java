/*
 * Handles a tap on a group member row by opening a temporary chat with that member in
 * ChatFrameActivity. The member uin comes from the row's GroupMemberViewHolder tag, and the group
 * uin is fixed when GroupMemberListAdapter creates the listener at inflation. Placeholder rows,
 * whose uin is empty or "loading", and the user's own row do nothing.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.skin.BaseActivity;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.log.Logger;

class GroupMemberClickListener
  implements View.OnClickListener
{
  final GroupMemberListAdapter adapter;
  private final Context context;
  private final String groupUin;
  
  GroupMemberClickListener(GroupMemberListAdapter paramGroupMemberListAdapter, Context paramContext, String paramString)
  {
    this.adapter = paramGroupMemberListAdapter;
    this.context = paramContext;
    this.groupUin = paramString;
  }
  
  public void onClick(View paramView)
  {
    GroupMemberListAdapter.GroupMemberViewHolder localGroupMemberViewHolder = (GroupMemberListAdapter.GroupMemberViewHolder)paramView.getTag();
    if ((!"".equals(localGroupMemberViewHolder.uin)) && (!"loading".equals(localGroupMemberViewHolder.uin)))
    {
      // If the user's own info cannot be read, the ImException is logged and the chat still opens;
      // only the self check is skipped.
      try
      {
        // No chat with oneself
        if (ImManagerImpExt.getInstance().getMyInfo().getUin().equals(localGroupMemberViewHolder.uin)) {
          return;
        }
      }
      catch (ImException localImException)
      {
        Logger.e("GMemberListAdapter", localImException);
      }
      ((BaseActivity)this.context).add2u((short)219);
      Intent localIntent = new Intent((BaseActivity)this.context, ChatFrameActivity.class);
      localIntent.putExtra("fuin", localGroupMemberViewHolder.uin);
      localIntent.putExtra("temp_guin", this.groupUin);
      localIntent.putExtra("msg_type", 4);
      DialogUtils.startActivityNewTask(this.context, localIntent);
    }
  }
}
