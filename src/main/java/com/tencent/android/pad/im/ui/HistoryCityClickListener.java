/*
 * Item-click handler for the history list that selects the tapped city through
 * WidgetPanel.selectCity.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class HistoryCityClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // The position indexes the same list object that backs the history adapter, so rows and
        // entries line up; the city is already in history, so nothing is appended.
        String city = (String)cities.get(position);
        selector.selectCity(widget, city);
    }

    final WidgetPanel selector;
    private final UserWidget widget;
    private final ArrayList cities;

    HistoryCityClickListener(WidgetPanel selector, UserWidget theWidget, ArrayList ls)
    {
        this.selector = selector;
        widget = theWidget;
        cities = ls;
    }
}
