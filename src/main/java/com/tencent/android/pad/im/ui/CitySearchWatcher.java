/*
 * Text watcher that refilters the panel's city adapter with the full current text after each edit,
 * then logs the query.
 */
package com.tencent.android.pad.im.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.qplus.log.Logger;

class CitySearchWatcher implements TextWatcher {
	final WidgetPanel panel;

	CitySearchWatcher(WidgetPanel widgetPanel) {
		panel = widgetPanel;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// android.widget.Filter filters off the UI thread and publishes results later, so the list
		// can briefly lag behind the text.
		panel.cityAdapter.getFilter().filter(s);
		Logger.d("weather", "city search : " + s);
	}
}
