/*
 * Starts a weather query: it builds the request URL from a fixed prefix plus the city name and
 * executes the request ConnRequestFactory returns for the caller's callback and user info.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.android.pad.im.utils.ConnRequestFactory;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.HttpTask;

public class WeatherFetcher
{

    public WeatherFetcher()
    {
    }

    public void queryWeather(HttpTask.RequestCallback<Void, Void> queryCallback, String cityName, UserInfo userInfo)
    {
        // The prefix is written out again rather than taken from WEATHER_URL, so the two are
        // edited separately; cityName is appended as given.
        ConnRequestFactory.createCallbackRequest(queryCallback, (new StringBuilder("http://weather.example/cgi/weather/wth/weather.do?retype=1&city=")).append(cityName).toString(), userInfo).execute();
    }

    public static final String WEATHER_URL = "http://weather.example/cgi/weather/wth/weather.do?retype=1&city=";
}
