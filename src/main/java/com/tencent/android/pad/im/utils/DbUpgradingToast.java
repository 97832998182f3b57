/*
 * A Runnable that LoginTask posts when the database upgrade starts; it shows a long toast in the
 * LoginTask's context asking the user to wait.
 */
package com.tencent.android.pad.im.utils;

import android.content.Context;
import android.widget.Toast;

class DbUpgradingToast
  implements Runnable
{
  final LoginTask loginTask;

  DbUpgradingToast(LoginTask loginTask)
  {
    this.loginTask = loginTask;
  }

  @Override
  public void run()
  {
    Context context = this.loginTask.context;
    Toast.makeText(context, "数据库升级中，请稍候..", Toast.LENGTH_LONG).show();
  }
}
