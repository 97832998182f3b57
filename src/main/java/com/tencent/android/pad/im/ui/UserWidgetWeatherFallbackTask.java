/*
 * Fills the weather area with defaults when the async weather request fails: the cloud drawable,
 * the city "北京" and an empty temperature.
 */
package com.tencent.android.pad.im.ui;

import org.json.JSONObject;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

class UserWidgetWeatherFallbackTask extends TaskRunner.AsyncCallback<JSONObject, Void> {
    final UserWidget widget;

    UserWidgetWeatherFallbackTask(UserWidget userWidget) {
        this.widget = userWidget;
    }

    @Override
    public void onFailure(AsyncResult<Throwable> asyncResult) {
        this.widget.weatherImage.setImageDrawable(this.widget.cloudDrawable);
        // invalidate forces a redraw with the new drawable.
        this.widget.weatherImage.invalidate();
        this.widget.cityText.setText("北京");
        this.widget.tempText.setText("");
    }
}
