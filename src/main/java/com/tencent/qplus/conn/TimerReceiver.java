/*
 * On every broadcast it receives, it calls CommonLib.sendTimer once with each Integer value of
 * CommonLib.jniInstanceMap; an empty map does nothing.
 */
package com.tencent.qplus.conn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

class TimerReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    Iterator iterator = CommonLib.jniInstanceMap.values().iterator();
    while (iterator.hasNext())
    {
      Integer instance = (Integer)iterator.next();
      CommonLib.sendTimer(instance.intValue());
    }
  }
}
