/*
 * Dialog button listener whose onClick is empty; it keeps a UserWidget reference but takes no
 * action for any button.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class NoOpDialogListener2
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int w)
    {
    }

    final UserWidget widget;

    NoOpDialogListener2(UserWidget widget)
    {
        this.widget = widget;
    }
}
