/*
 * A TimerTask that keeps a context and a text field. When its timer fires, it calls
 * AppUtils.showKeyboard for that field on the Timer's thread.
 */
package com.tencent.qplus.util;

import android.content.Context;
import android.widget.EditText;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask
{
  private final Context context;
  private final EditText editText;

  ShowKeyboardTask(Context paramContext, EditText paramEditText)
  {
    this.context = paramContext;
    this.editText = paramEditText;
  }

  public void run()
  {
    AppUtils.showKeyboard(this.context, this.editText);
  }
}
