package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

class HideButtonListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        // The button is gone, so it stops taking layout space, and the flipper returns to child 0.
        button.setVisibility(View.GONE);
        flipper.setDisplayedChild(0);
    }

    final UserWidget widget;
    private final Button button;
    private final ViewFlipper flipper;

    HideButtonListener(UserWidget theWidget, Button btn, ViewFlipper f)
    {
        widget = theWidget;
        button = btn;
        flipper = f;
    }
}
