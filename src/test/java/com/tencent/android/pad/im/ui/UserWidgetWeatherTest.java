package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;

import stubs.weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class UserWidgetWeatherTest {

	/**
	 * Assigned at the start of the test; the helpers read it, so they must not run before it is
	 * set.
	 */
	private UserWidget widget;

	/** The user widget's weather tap opens the city picker. */
	private View openPicker() {
		widget.findViewById(R.id.weatherLayout).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Waits for the weather of a city: its name, temperature and picture. */
	private void awaitWeather(String city, String temperature, String picture) throws Exception {
		// Name and temperature are awaited together, so a widget showing the new city with the old
		// temperature does not pass.
		ImStandIn.await(() -> widget.cityText.getText().toString().equals(city) && widget.tempText.getText().toString().equals(temperature));
		// The image URL is a fixed prefix plus the picture's file name, e.g. the prefix followed
		// by "duoyun.png" for the first city.
		assertEquals("http://cache.weather.example/zdq/tb/day/" + picture, ((PreviewDrawable) widget.weatherImage.getDrawable()).getUrl());
	}

	/** The server's own city first; then a hot city and a searched one, each with its weather from the service. */
	@Test
	public void weatherOfTheCityPickedFromHotCitiesAndFromSearch() throws Exception {
		WeatherServer.start(Paths.get("stubs/weather/weather.txt"), "127.0.0.1", 18220);
		widget = (UserWidget) ImStandIn.desktopLoggedIn().findWidgetByClass(UserWidget.class.getName());
		awaitWeather("深圳", "26 °C", "duoyun.png");

		View picker = openPicker();
		picker.findViewById(R.id.t_hot_city).performClick();
		ListView hot = picker.findViewById(R.id.hot_city_list);
		// Position 1 of the hot list; performItemClick below uses the same position and id.
		assertEquals("上海", hot.getAdapter().getItem(1));
		hot.performItemClick(null, 1, 1);
		awaitWeather("上海", "12 °C", "xiaoyu.png");

		// The picker is fetched again from the latest popup window after the first pick, and its
		// history list is read from it.
		picker = openPicker();
		ListView history = picker.findViewById(R.id.history_city_list);
		assertEquals("上海", history.getAdapter().getItem(history.getAdapter().getCount() - 1));
		picker.findViewById(R.id.button_home_search).performClick();
		((EditText) picker.findViewById(R.id.et_search_city)).setText("珠");
		ListView found = picker.findViewById(R.id.search_city_list);
		// Search results are polled until exactly one matching city is listed.
		ImStandIn.await(() -> found.getAdapter().getCount() == 1 && "珠海".equals(found.getAdapter().getItem(0)));
		found.performItemClick(null, 0, 0);
		awaitWeather("珠海", "25 °C", "qing.png");
		assertEquals("珠海", widget.widgetPanel.getCurrentCity());
	}
}
