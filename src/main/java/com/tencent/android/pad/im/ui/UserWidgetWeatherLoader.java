/*
 * Handles the HTTP reply for the weather data. parseString parses the body into a JSONObject, and
 * deliver casts it back to updateWeatherView. That method builds an ARGB_8888 PreviewDrawable for
 * the now_pic icon backed by a "weather" cache file and sets it on the image. It then writes the
 * city and temperature into the widget's text views.
 */
package com.tencent.android.pad.im.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.qplus.http.StringResponseHandler;
import com.tencent.qplus.log.Logger;

class UserWidgetWeatherLoader implements StringResponseHandler {
    final UserWidget widget;

    UserWidgetWeatherLoader(UserWidget userWidget) {
        this.widget = userWidget;
    }

    @Override
    public void deliver(Object obj, String... urls) {
        updateWeatherView((JSONObject) obj, urls);
    }

    @Override
    public Object parseString(String body, String... urls) throws Exception {
        return parseWeatherJson(body, urls);
    }

    public JSONObject parseWeatherJson(String body, String... urls) throws Exception {
        return new JSONObject(body);
    }

    public void updateWeatherView(JSONObject weatherObj, String... urls) {
        try {
            String pic = weatherObj.getString("now_pic");
            // The widget's current drawable and the cloud drawable are passed along with the icon
            // URL.
            PreviewDrawable drawable = PreviewDrawable.createWithDrawablesAndConfig(
                    "http://cache.weather.example/zdq/tb/day/" + pic,
                    this.widget.weatherImage.getDrawable(), this.widget.cloudDrawable, this.widget, Bitmap.Config.ARGB_8888);
            // The cache file is named after now_pic, so the same icon name reuses the same file.
            drawable.loadFile(true, FileCache.getCacheFile("weather",
                    pic));
            this.widget.weatherImage.setImageDrawable(drawable);
            this.widget.weatherImage.invalidate();
            String city = weatherObj.getString("city");
            // An empty city falls back to "北京"; a missing key throws instead and is caught below.
            if (TextUtils.isEmpty(city)) {
                city = "北京";
            }

            this.widget.cityText.setText(city);
            // A now_temperature of "21" shows as "21 °C".
            this.widget.tempText.setText(new StringBuilder(String.valueOf(weatherObj.getString("now_temperature")))
                    .append(" \u00b0C")
                    .toString());
            // The whole parsed object is logged after the views are updated.
            Logger.v("updateCity", weatherObj.toString());
        } catch (JSONException je) {
            // malformed weather data leaves the view unchanged
        }
    }
}
