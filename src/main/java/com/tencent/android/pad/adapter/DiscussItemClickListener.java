/*
 * Opens ChatFrameActivity for the discussion row that was tapped, passing that row's uin as the
 * "duin" extra, and records a use event. The uin comes from the DiscussViewHolder that
 * DiscussListAdapter stores as the row view's tag.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.StatReporter;

class DiscussItemClickListener
  implements View.OnClickListener
{
  final DiscussListAdapter adapter;
  private final Context context;
  
  DiscussItemClickListener(DiscussListAdapter paramDiscussListAdapter, Context paramContext)
  {
    this.adapter = paramDiscussListAdapter;
    this.context = paramContext;
  }
  
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.context, ChatFrameActivity.class);
    // The cast relies on the view being a row built by DiscussListAdapter.bindView, whose tag is a
    // DiscussViewHolder whose uin is rewritten on each bind, so a recycled row opens the
    // discussion it currently shows.
    localIntent.putExtra("duin", ((DiscussListAdapter.DiscussViewHolder)paramView.getTag()).uin);
    DialogUtils.startActivityNewTask(this.context, localIntent);
    StatReporter.getInstance().recordUse((short)253);
  }
}
