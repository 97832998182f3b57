/*
 * Click handler that switches the city picker's flipper to child 2, just as
 * HomeSearchClickListener does.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class HotSearchClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        selector.viewFlipper.setDisplayedChild(2);
    }

    final WidgetPanel selector;

    HotSearchClickListener(WidgetPanel selector)
    {
        this.selector = selector;
    }
}
