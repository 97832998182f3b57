/*
 * A TimerTask that, when its timer fires, passes the stored Context and EditText to
 * DialogUtils.showSoftInput, running on the timer's thread.
 */
package com.tencent.android.pad.paranoid.utils;

import android.content.Context;
import android.widget.EditText;

import java.util.TimerTask;

class KeyboardHideTask extends TimerTask
{
  private final Context context;
  private final EditText textView;

  KeyboardHideTask(Context paramContext, EditText paramEditText)
  {
    this.context = paramContext;
    this.textView = paramEditText;
  }

  public void run()
  {
    DialogUtils.showSoftInput(this.context, this.textView);
  }
}
