/*
 * A Runnable that LoginTask posts when the database upgrade reports progress 100; it shows a long
 * toast announcing that the upgrade finished.
 */
package com.tencent.android.pad.im.utils;

import android.content.Context;
import android.widget.Toast;

class DbUpgradeDoneToast
  implements Runnable
{
  final LoginTask loginTask;

  DbUpgradeDoneToast(LoginTask loginTask)
  {
    this.loginTask = loginTask;
  }

  @Override
  public void run()
  {
    Context context = this.loginTask.context;
    Toast.makeText(context, "数据库升级完成..", Toast.LENGTH_LONG).show();
  }
}
