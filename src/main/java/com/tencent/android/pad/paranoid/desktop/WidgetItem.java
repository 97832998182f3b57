/*
 * Desktop item holding an app widget id; it uses item type 4 and adds the id to its stored values.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.appwidget.AppWidgetHostView;
import android.content.ContentValues;

public class WidgetItem extends TipItem {

    int appWidgetId;
    /**
     * Starts null and is not assigned in this class.
     */
    AppWidgetHostView hostView = null;

    WidgetItem(int appWidgetId) {
        super();
        itemType = 4;
        this.appWidgetId = appWidgetId;
    }

    @Override
    void writeToValues(ContentValues values) {
        super.writeToValues(values);
        values.put("appWidgetId", appWidgetId);
    }

}
