/*
 * Handles only the OPEN_FILE broadcast. It opens the file named by the filename extra through
 * FileUtils.openFile when that file exists, then cancels the notification whose id came in
 * notification_id. Any other action is ignored.
 */
package com.tencent.android.pad.paranoid.utils;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qplus.log.Logger;

import java.io.File;

public class DownloadOpenReciver extends BroadcastReceiver
{
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    Logger.debug("DownloadOpenReciver", "receive");
    String str = paramIntent.getAction();
    if ("com.tencent.pandroid.intent.action.OPEN_FILE".equals(str))
    {
      str = paramIntent.getStringExtra("filename");
      // A missing id reads as 0, which the check below treats as meaning there is no notification
      // to cancel.
      int i = paramIntent.getIntExtra("notification_id", 0);
      Logger.debug("APKDownloadTask", "second " + i + " " + str);
      if (str != null)
      {
        File localFile = new File(str);
        if (localFile.exists())
          FileUtils.openFile(paramContext, localFile);
      }
      if (i != 0)
        ((NotificationManager)paramContext.getSystemService("notification")).cancel(i);
    }
  }
}
