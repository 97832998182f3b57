/*
 * Item-click handler for the search-result list: tapping the no-match placeholder clears the
 * search field, while tapping a real city selects it and adds it to history if new.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.android.pad.im.friend.ImManager;

import java.util.ArrayList;

class SearchCityClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // The item comes from the adapter's current filtered list, so the position matches what
        // the user sees.
        String city = (String)selector.cityAdapter.getItem(position);
        // Same text as WidgetPanel.NO_MATCH_ITEM, which the filter adds when nothing matches.
        if("\u6CA1\u6709\u7B26\u5408\u7684\u641C\u7D22\u7ED3\u679C".equals(city))
            selector.searchEditText.setText("");
        else
        {
            selector.selectCity(widget, city);
            // History is updated as in HotCityClickListener: the list gets the city and the
            // space-separated string is saved under the user's UIN plus "weather_hisCities".
            if(!cities.contains(city))
            {
                cities.add(city);
                selector.historyCities = (new StringBuilder(String.valueOf(selector.historyCities))).append(" ").append(city).toString();
                selector.saveString((new StringBuilder(String.valueOf(String.valueOf(ImManager.getMyInfo().getUin())))).append("weather_hisCities").toString(), selector.historyCities);
            }
        }
    }

    final WidgetPanel selector;
    private final UserWidget widget;
    private final ArrayList cities;

    SearchCityClickListener(WidgetPanel selector, UserWidget theWidget, ArrayList ls)
    {
        this.selector = selector;
        widget = theWidget;
        cities = ls;
    }
}
