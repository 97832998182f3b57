/*
 * A Runnable that shows a long toast in the LoginTask's context saying the database file is
 * damaged and suggesting clearing data or reinstalling.
 */
package com.tencent.android.pad.im.utils;

import android.content.Context;
import android.widget.Toast;

class DbCorruptToast
  implements Runnable
{
  final LoginTask loginTask;

  DbCorruptToast(LoginTask loginTask)
  {
    this.loginTask = loginTask;
  }

  @Override
  public void run()
  {
    Context context = this.loginTask.context;
    Toast.makeText(context, "数据库文件损坏，请尝试清除数据或者重新安装。", Toast.LENGTH_LONG).show();
  }
}
