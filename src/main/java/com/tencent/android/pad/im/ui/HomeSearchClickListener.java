/*
 * Click handler that switches the city picker's flipper to child 2, the same child
 * HotSearchClickListener shows.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class HomeSearchClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        selector.viewFlipper.setDisplayedChild(2);
    }

    final WidgetPanel selector;

    HomeSearchClickListener(WidgetPanel selector)
    {
        this.selector = selector;
    }
}
