/*
 * Item-click handler for the hot-city list: it selects the tapped city, then records it in the
 * shared history list and in the saved history string if it is new.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.android.pad.im.friend.ImManager;

import java.util.ArrayList;

class HotCityClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // The position indexes the same array the hot adapter was built from.
        String city = cityNames[position];
        selector.selectCity(widget, city);
        // Duplicates are skipped, so each name is stored once; e.g. a saved string "" becomes " X"
        // after picking X, and the leading space is trimmed when it is read back.
        if(!cities.contains(city))
        {
            cities.add(city);
            selector.historyCities = (new StringBuilder(String.valueOf(selector.historyCities))).append(" ").append(city).toString();
            selector.saveString((new StringBuilder(String.valueOf(String.valueOf(ImManager.getMyInfo().getUin())))).append("weather_hisCities").toString(), selector.historyCities);
        }
    }

    final WidgetPanel selector;
    private final String cityNames[];
    private final UserWidget widget;
    private final ArrayList cities;

    HotCityClickListener(WidgetPanel selector, String s[], UserWidget theWidget, ArrayList ls)
    {
        this.selector = selector;
        cityNames = s;
        widget = theWidget;
        cities = ls;
    }
}
