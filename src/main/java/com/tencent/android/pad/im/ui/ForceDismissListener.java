/*
 * Dialog button handler that forces the dialog closed by setting a private flag through reflection
 * and then calling dismiss().
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class ForceDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int w)
    {
        // The field is looked up only on the dialog's direct superclass; if it is absent or
        // inaccessible, the exception is swallowed and dismiss() is never reached.
        try
        {
            // Mark the dialog as showing so that dismiss() really closes it
            Field mShowing = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            mShowing.setAccessible(true);
            mShowing.set(dialog, Boolean.valueOf(true));
            dialog.dismiss();
        }
        catch(Exception exception) { }
    }

    final AddFriendActivity activity;

    ForceDismissListener(AddFriendActivity theActivity)
    {
        activity = theActivity;
    }
}
