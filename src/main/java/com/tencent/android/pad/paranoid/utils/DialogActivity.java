/*
 * Shows a dialog whose builder class is named, as a fully qualified name, in the launching
 * intent's dialogActivityFlag extra. onCreate loads that class by reflection, builds it with this
 * activity as its Context, creates the AlertDialog, sets a DialogDismissFinisher as its dismiss
 * listener and shows it. Each reflection failure that is caught is logged under the class tag, and
 * the activity is then left without a dialog.
 */
package com.tencent.android.pad.paranoid.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.qplus.log.Logger;

import java.lang.reflect.InvocationTargetException;

public class DialogActivity extends SkinActivity
{
  private static final String TAG = "Pandroid.DialogActivity";
  private AlertDialog.Builder dialogBuilder;
  private String dialogClassName;
  private Intent intent;

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.intent = getIntent();
    this.dialogClassName = this.intent.getStringExtra("dialogActivityFlag");
    try
    {
      Class localClass = Class.forName(this.dialogClassName);
      // Only a class whose direct superclass is AlertDialog.Builder passes. AlertDialog.Builder
      // itself, or a subclass two or more levels down, is skipped with no dialog and no log entry.
      if (localClass.getSuperclass().equals(AlertDialog.Builder.class))
      {
        // getConstructor finds only a public constructor that takes exactly one Context. Without
        // one, NoSuchMethodException is thrown and logged below.
        this.dialogBuilder = ((AlertDialog.Builder)localClass.getConstructor(new Class[] { Context.class }).newInstance(new Object[] { this }));
        AlertDialog localAlertDialog = this.dialogBuilder.create();
        // The listener is set before show, so every dismissal of this dialog reaches it.
        localAlertDialog.setOnDismissListener(new DialogDismissFinisher(this));
        localAlertDialog.show();
      }
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      Logger.error("Pandroid.DialogActivity", localClassNotFoundException.getMessage(), localClassNotFoundException);
    }
    catch (SecurityException localSecurityException)
    {
      Logger.error("Pandroid.DialogActivity", localSecurityException.getMessage(), localSecurityException);
    }
    catch (NoSuchMethodException localNoSuchMethodException)
    {
      Logger.error("Pandroid.DialogActivity", localNoSuchMethodException.getMessage(), localNoSuchMethodException);
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      Logger.error("Pandroid.DialogActivity", localIllegalArgumentException.getMessage(), localIllegalArgumentException);
    }
    catch (InstantiationException localInstantiationException)
    {
      Logger.error("Pandroid.DialogActivity", localInstantiationException.getMessage(), localInstantiationException);
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      Logger.error("Pandroid.DialogActivity", localIllegalAccessException.getMessage(), localIllegalAccessException);
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      // InvocationTargetException wraps an exception thrown inside the builder's constructor, and
      // its cause holds the real failure.
      Logger.error("Pandroid.DialogActivity", localInvocationTargetException.getMessage(), localInvocationTargetException);
    }
  }
}
