/*
 * Click handler on the hot-city title that switches the city picker's flipper to child 1.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class HotCityTitleListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        selector.viewFlipper.setDisplayedChild(1);
    }

    final WidgetPanel selector;

    HotCityTitleListener(WidgetPanel selector)
    {
        this.selector = selector;
    }
}
