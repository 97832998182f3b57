/*
 * A Runnable that BuddyListTask posts when the buddy remark request fails; it shows a short toast
 * saying remark names could not be fetched, using BaseDesktopApplication.instance as its context.
 */
package com.tencent.android.pad.im.utils;

import android.widget.Toast;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

class RemarkErrorToast
  implements Runnable
{
  final BuddyListTask buddyListTask;

  RemarkErrorToast(BuddyListTask buddyListTask)
  {
    this.buddyListTask = buddyListTask;
  }

  @Override
  public void run()
  {
    Toast.makeText(BaseDesktopApplication.instance, "好友备注名获取失败", Toast.LENGTH_SHORT).show();
  }
}
