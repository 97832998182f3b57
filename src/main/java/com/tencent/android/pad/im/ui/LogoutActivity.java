/*
 * Activity that reads from its intent whether to quit the app, whether to log in automatically
 * next time (true by default) and which account is logging out. On its first resume it shows an
 * indeterminate progress dialog and runs a LogoutTask, passing this activity as both arguments.
 */
package com.tencent.android.pad.im.ui;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.tencent.android.pad.paranoid.skin.SkinActivity;

public class LogoutActivity extends SkinActivity
{
  public static final String EXTRA_QUIT_APP = "extra_quit_app";
  public static final String EXTRA_NEED_AUTO_NEXT_TIME = "extra_need_auto_next_time";
  public static final String EXTRA_LOGOUT_UIN = "logout_uin";
  private static final String CALC_LOGIN_TIME_TAG = "CalcLoginTime";
  String logoutUin;
  boolean quitApp;
  boolean needAutoNextTime;
  ProgressDialog progressDialog;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The literal keys equal the EXTRA_ constants above, so callers can use either.
    quitApp = getIntent().getBooleanExtra("extra_quit_app", false);
    needAutoNextTime = getIntent().getBooleanExtra("extra_need_auto_next_time", true);
    logoutUin = getIntent().getStringExtra("logout_uin");
  }

  /**
   * Logout starts on the first resume only, so returning to this activity does not start another
   * LogoutTask.
   */
  protected void onResume()
  {
    super.onResume();
    if (progressDialog == null)
    {
      startLogout();
    }
  }

  private void startLogout()
  {
    // Assigning the dialog here is what makes later onResume calls skip startLogout.
    this.progressDialog = ProgressDialog.show(this, "", "退出中...", true);
    new LogoutTask(this, this).execute();
  }
}
