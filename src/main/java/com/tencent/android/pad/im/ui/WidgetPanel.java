/*
 * Builds and caches a city-picker popup whose ViewFlipper holds history, hot and search lists, and
 * stores the chosen city. createPopupWindow inflates the layout once, reads the user's
 * space-separated history from default SharedPreferences and wires listeners that share one
 * history list and switch flipper children 0 to 2. Every list click ends in selectCity, which
 * dismisses and drops the popup, loads the weather and saves the city, so the next
 * createPopupWindow rebuilds from storage. Keys are the user's UIN followed by "weather_hisCities"
 * or "weather_curCity".
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.QQEditText;
import com.tencent.android.pad.paranoid.utils.PinyinMatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WidgetPanel
{
    /**
     * Adapter for the search list; it shows a list its filter replaces, starting from the full
     * static cities array.
     */
    class CityListAdapter extends BaseAdapter
        implements Filterable
    {

        public int getCount()
        {
            return cities.size();
        }

        public Object getItem(int position)
        {
            return cities.get(position);
        }

        public long getItemId(int position)
        {
            return (long)position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled rows are reused; the row layout's root must be a TextView for the cast
            // below.
            if(convertView == null)
                convertView = inflater.inflate(com.tencent.android.pad.ResourceIds.LayoutIds.city_selector_list_item, parent, false);
            ((TextView)convertView).setText((String)getItem(position));
            return convertView;
        }

        public Filter getFilter()
        {
            // One filter is created lazily and reused on every call.
            if(filter == null)
                filter = new CityFilter();
            return filter;
        }

        private List cities;
        private ArrayList allCities;
        private CityFilter filter;
        private final Object lock = new Object();

        public CityListAdapter()
        {
            // Arrays.asList gives a fixed-size view of the static array, which the filter copies
            // before narrowing.
            cities = Arrays.asList(WidgetPanel.cities);
        }

        // Matches cities by substring or by pinyin
        class CityFilter extends Filter
        {

            /**
             * Filter runs this off the UI thread and hands the results to publishResults on the UI
             * thread.
             */
            protected android.widget.Filter.FilterResults performFiltering(CharSequence constraint)
            {
                android.widget.Filter.FilterResults results = new android.widget.Filter.FilterResults();
                // The first call snapshots the current list, which is still the full city list
                // because no result has been published yet.
                if(allCities == null)
                    synchronized(lock)
                    {
                        allCities = new ArrayList(cities);
                    }
                // A null or empty query restores a copy of every city.
                if(constraint == null || constraint.length() == 0)
                {
                    synchronized(lock)
                    {
                        ArrayList list = new ArrayList(allCities);
                        results.values = list;
                        results.count = list.size();
                    }
                } else
                {
                    // Matching ignores case: query and names are lowercased. Example: entries
                    // "Abc" and "xyz" with query "B": "abc" contains "b" and is kept, while "xyz"
                    // is tried with the pinyin matcher.
                    String prefixString = constraint.toString().toLowerCase();
                    ArrayList localCities = allCities;
                    int count = localCities.size();
                    ArrayList newValues = new ArrayList(count);
                    PinyinMatcher matcher = new PinyinMatcher(context);
                    for(int i = 0; i < count; i++)
                    {
                        Object value = localCities.get(i);
                        String valueText = value.toString().toLowerCase();
                        if(valueText.contains(prefixString))
                        {
                            newValues.add(value);
                        } else
                        {
                            int matchPoint = matcher.indexOfPinyinMatch(prefixString, valueText);
                            // The matcher's -1 and Integer.MAX_VALUE results both count as no
                            // match.
                            if(matchPoint != -1 && matchPoint != 0x7fffffff)
                                newValues.add(value);
                        }
                    }

                    matcher.close();
                    // When nothing matches, one NO_MATCH_ITEM row is shown instead of an empty
                    // list; SearchCityClickListener clears the field when it is tapped.
                    if(newValues.isEmpty())
                        newValues.add("\u6CA1\u6709\u7B26\u5408\u7684\u641C\u7D22\u7ED3\u679C");
                    results.values = newValues;
                    results.count = newValues.size();
                }
                return results;
            }

            protected void publishResults(CharSequence constraint, android.widget.Filter.FilterResults results)
            {
                // The new list replaces what getCount and getItem read; a zero count, which occurs
                // only for an empty query over an empty full list, invalidates the view instead.
                cities = (List)results.values;
                if(results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }

        }
    }


    public WidgetPanel()
    {
        historyCities = null;
        viewFlipper = null;
    }

    public PopupWindow createPopupWindow(UserWidget widget)
    {
        // A built popup is returned as is, keeping its flipper page and search text, until
        // selectCity drops it.
        if(popup == null)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseDesktopApplication.instance);
            // The widget is the Context for inflating views, building adapters and the pinyin
            // matcher.
            context = widget;
            inflater = LayoutInflater.from(widget);
            FrameLayout root = (FrameLayout)inflater.inflate(com.tencent.android.pad.ResourceIds.LayoutIds.city_selector, null);
            popup = new PopupWindow(root);
            // A background drawable lets the popup close on outside touches when outside-touchable
            // is set below.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setAnimationStyle(0);
            popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            // The static array is loaded from resources once and shared by every WidgetPanel.
            if(cities == null)
                cities = widget.getResources().getStringArray(com.tencent.android.pad.ResourceIds.StringRes.cities);
            String cUin = String.valueOf(ImManager.getMyInfo().getUin());
            // Defaults to an empty string, so historyCities is not null once a popup is built.
            historyCities = prefs.getString((new StringBuilder(String.valueOf(cUin))).append("weather_hisCities").toString(), "");
            viewFlipper = (ViewFlipper)root.findViewById(com.tencent.android.pad.ResourceIds.ViewIds.city_selector_vf);
            ListView historyList = (ListView)root.findViewById(com.tencent.android.pad.ResourceIds.ViewIds.history_city_list);
            ListView hotList = (ListView)root.findViewById(com.tencent.android.pad.ResourceIds.ViewIds.hot_city_list);
            ListView searchList = (ListView)root.findViewById(com.tencent.android.pad.ResourceIds.ViewIds.search_city_list);
            ArrayList hisCities = new ArrayList();
            // Example: " A  B" trims to "A  B" and splits into "A", "", "B"; the empty piece is
            // dropped, giving [A, B]. An empty string yields one empty piece and so an empty list.
            // Names must not contain spaces.
            String savedCities[] = historyCities.trim().split(" ");
            String entries[] = savedCities;
            int entryCount = entries.length;
            for(int index = 0; index < entryCount; index++)
            {
                String saved = entries[index];
                if(saved.trim().length() != 0)
                    hisCities.add(saved);
            }

            // The fallback entry equals the first hot city and exists only in this list, not in
            // the saved string, so picking that hot city later finds it present and leaves the
            // string unchanged.
            if(hisCities.isEmpty())
                hisCities.add("\u5317\u4EAC");
            historyList.setAdapter(new ArrayAdapter(widget, com.tencent.android.pad.ResourceIds.LayoutIds.city_selector_list_item, hisCities));
            String hots[] = {
                "\u5317\u4EAC", "\u4E0A\u6D77", "\u6DF1\u5733", "\u5E7F\u5DDE", "\u676D\u5DDE", "\u6D4E\u5357"
            };
            hotList.setAdapter(new ArrayAdapter(widget, com.tencent.android.pad.ResourceIds.LayoutIds.city_selector_list_item, hots));
            cityAdapter = new CityListAdapter();
            searchList.setAdapter(cityAdapter);
            bindListeners(root);
            // hisCities is the object that backs the history adapter and is handed to all three
            // item listeners, which append new choices to it.
            historyList.setOnItemClickListener(new HistoryCityClickListener(this, widget, hisCities));
            hotList.setOnItemClickListener(new HotCityClickListener(this, hots, widget, hisCities));
            if(searchEditText == null)
                searchEditText = (QQEditText)root.findViewById(com.tencent.android.pad.ResourceIds.ViewIds.et_search_city);
            searchList.setOnItemClickListener(new SearchCityClickListener(this, widget, hisCities));
            return popup;
        } else
        {
            return popup;
        }
    }

    /**
     * Returns the city last saved by selectCity for the current user, or null; e.g. UIN 12345
     * reads key "12345weather_curCity".
     */
    public String getCurrentCity()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseDesktopApplication.instance);
        String cUin = String.valueOf(ImManager.getMyInfo().getUin());
        return prefs.getString((new StringBuilder(String.valueOf(cUin))).append("weather_curCity").toString(), null);
    }

    /**
     * Needs a built popup, since it calls dismiss on it without a null check.
     */
    final void selectCity(UserWidget widget, String city)
    {
        widget.add2u((short)64);
        popup.dismiss();
        // Dropping the popup and search field makes the next createPopupWindow inflate a fresh
        // layout and re-read history; the city is saved after loadWeather is called.
        searchEditText = null;
        popup = null;
        widget.loadWeather(city);
        String cUin = String.valueOf(ImManager.getMyInfo().getUin());
        saveString((new StringBuilder(String.valueOf(cUin))).append("weather_curCity").toString(), city);
    }

    /**
     * Wires the back, search, cancel and hot-title controls to flipper switches, and attaches a
     * text watcher and key listener to the search field, looking the field up if it is not yet
     * set.
     */
    private void bindListeners(FrameLayout root)
    {
        ((Button)root.findViewById(com.tencent.android.pad.ResourceIds.ViewIds.button_back)).setOnClickListener(new BackButtonListener(this));
        ((ImageView)root.findViewById(com.tencent.android.pad.ResourceIds.ViewIds.button_home_search)).setOnClickListener(new HomeSearchClickListener(this));
        ((ImageView)root.findViewById(com.tencent.android.pad.ResourceIds.ViewIds.button_hot_search)).setOnClickListener(new HotSearchClickListener(this));
        ((Button)root.findViewById(com.tencent.android.pad.ResourceIds.ViewIds.button_cancel)).setOnClickListener(new SearchCancelClickListener(this));
        ((TextView)root.findViewById(com.tencent.android.pad.ResourceIds.ViewIds.t_hot_city)).setOnClickListener(new HotCityTitleListener(this));
        if(searchEditText == null)
            searchEditText = (QQEditText)root.findViewById(com.tencent.android.pad.ResourceIds.ViewIds.et_search_city);
        searchEditText.addTextChangedListener(new CitySearchWatcher(this));
        searchEditText.setOnKeyListener(new SearchKeyListener(this));
    }

    final void saveString(String key, String value)
    {
        // commit writes synchronously on the calling thread before returning.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseDesktopApplication.instance).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public boolean isShowing()
    {
        // False before the first build and after selectCity has dropped the popup.
        if(popup == null)
            return false;
        return popup.isShowing();
    }

    public void dismiss()
    {
        // Only hides the popup; it stays cached, so the next createPopupWindow returns the same
        // one.
        if(popup != null)
            popup.dismiss();
    }

    public static final String KEY_HIS_CITIES = "weather_hisCities";
    public static final String KEY_CUR_CITY = "weather_curCity";
    public static final String NO_MATCH_ITEM = "\u6CA1\u6709\u7B26\u5408\u7684\u641C\u7D22\u7ED3\u679C";
    public static String cities[] = null;
    private PopupWindow popup;
    private Context context;
    QQEditText searchEditText;
    private LayoutInflater inflater;
    /**
     * Space-separated history names, appended to by the hot and search listeners and saved back to
     * preferences.
     */
    String historyCities;
    /**
     * Set in createPopupWindow; the flipper listeners read it on each click.
     */
    ViewFlipper viewFlipper;
    CityListAdapter cityAdapter;
}
