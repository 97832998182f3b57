/*
 * Click handler that returns the city picker's flipper to its first child; it reads viewFlipper
 * from the WidgetPanel on every click.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class BackButtonListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        // Shows flipper child 0; SearchCancelClickListener does the same.
        selector.viewFlipper.setDisplayedChild(0);
    }

    final WidgetPanel selector;

    BackButtonListener(WidgetPanel selector)
    {
        this.selector = selector;
    }
}
