/*
 * Key listener on the city search field that clears the field and consumes key code 66, returning
 * false for every other key.
 */
package com.tencent.android.pad.im.ui;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener
    implements android.view.View.OnKeyListener
{

    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Only the key code is tested, not the action, so both press and release of that key clear
        // the field.
        if(keyCode == 66)
        {
            selector.searchEditText.setText("");
            return true;
        } else
        {
            return false;
        }
    }

    final WidgetPanel selector;

    SearchKeyListener(WidgetPanel selector)
    {
        this.selector = selector;
    }
}
