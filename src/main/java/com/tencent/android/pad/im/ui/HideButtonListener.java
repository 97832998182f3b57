package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

class HideButtonListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        // 8 is View.GONE, so the button stops taking layout space, and the flipper returns to
        // child 0.
        button.setVisibility(8);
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
