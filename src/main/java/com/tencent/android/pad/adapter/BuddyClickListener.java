/*
 * Passes a tap on a buddy search row to the adapter's SearchClickListener as the buddy's uin; if
 * no listener is set, the tap does nothing.
 */
package com.tencent.android.pad.adapter;

import android.view.View;

import com.tencent.qplus.data.BuddyInfo;

class BuddyClickListener
  implements View.OnClickListener
{
  final SearchAdapter adapter;
  private final BuddyInfo buddy;

  BuddyClickListener(SearchAdapter paramSearchAdapter, BuddyInfo paramBuddyInfo)
  {
    this.adapter = paramSearchAdapter;
    this.buddy = paramBuddyInfo;
  }

  public void onClick(View paramView)
  {
    if (this.adapter.listener != null)
      this.adapter.listener.onBuddyClick(this.buddy.getUin());
  }
}
