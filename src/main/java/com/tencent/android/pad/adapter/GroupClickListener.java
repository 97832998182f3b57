/*
 * Passes a tap on a group search row to the adapter's SearchClickListener as the group uin (not
 * the group code); if no listener is set, the tap does nothing.
 */
package com.tencent.android.pad.adapter;

import android.view.View;

import com.tencent.qplus.data.GroupInfo;

class GroupClickListener
  implements View.OnClickListener
{
  final SearchAdapter adapter;
  private final GroupInfo group;

  GroupClickListener(SearchAdapter paramSearchAdapter, GroupInfo paramGroupInfo)
  {
    this.adapter = paramSearchAdapter;
    this.group = paramGroupInfo;
  }

  public void onClick(View paramView)
  {
	  if (this.adapter.listener != null)
      	this.adapter.listener.onGroupClick(this.group.getGroupUin());
  }
}
