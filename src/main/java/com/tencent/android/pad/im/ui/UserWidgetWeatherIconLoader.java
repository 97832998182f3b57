/*
 * Handles the HTTP reply for the weather icon. parseString parses the body into a JSONObject, and
 * deliver casts it back and passes it to updateWeatherIcon. That method points the weather image
 * at a PreviewDrawable built from now_pic and the widget's current and cloud drawables, then
 * writes the temperature. The city text is not touched here.
 */
package com.tencent.android.pad.im.ui;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.qplus.http.StringResponseHandler;

class UserWidgetWeatherIconLoader implements StringResponseHandler {
    final UserWidget widget;

    UserWidgetWeatherIconLoader(UserWidget userWidget) {
        this.widget = userWidget;
    }

    @Override
    public void deliver(Object obj, String... urls) {
        updateWeatherIcon((JSONObject) obj, urls);
    }

    @Override
    public Object parseString(String body, String... urls) throws Exception {
        return parseIconJson(body, urls);
    }

    public JSONObject parseIconJson(String body, String... urls) throws Exception {
        return new JSONObject(body);
    }

    public void updateWeatherIcon(JSONObject weatherObj, String... urls) {
        try {
            // now_pic is appended as is to the fixed icon base URL.
            this.widget.weatherImage.setImageDrawable(PreviewDrawable.createWithDrawables(
                    "http://cache.weather.example/zdq/tb/day/" + weatherObj.getString("now_pic"),
                    this.widget.weatherImage.getDrawable(),
                    this.widget.cloudDrawable,
                    this.widget));
            this.widget.weatherImage.invalidate();
            // getString throws JSONException on a missing key; a now_temperature of "21" shows as
            // "21 °C".
            this.widget.tempText.setText(new StringBuilder(
                    String.valueOf(weatherObj.getString("now_temperature"))).append(" \u00b0C").toString());
        } catch (JSONException je) {
            // malformed weather data leaves the view unchanged
        }
    }
}
