/*
 * Click handler that shows child 0 of the widget panel's view flipper, whatever child was showing
 * before the click.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class SearchCancelClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        // Returns to flipper child 0, as BackButtonListener does.
        selector.viewFlipper.setDisplayedChild(0);
    }

    /**
     * Panel whose flipper is switched, set once by the constructor.
     */
    final WidgetPanel selector;

    SearchCancelClickListener(WidgetPanel selector)
    {
        this.selector = selector;
    }
}
