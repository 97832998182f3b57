/*
 * Favorites item for an app-widget entry that keeps an intent URI; when saved, the URI is added to
 * the columns the base item writes.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.ContentValues;

import com.tencent.android.pad.paranoid.desktop.FavoritesContract.FavoritesUri;

public class CustomWidgetItem extends TipItem {
    String intentUri;

    String shortcutTitle;

    public CustomWidgetItem(String intentUri) {
        this.intentUri = intentUri;

        itemType = FavoritesUri.ITEM_TYPE_APPWIDGET;
    }

    @Override
    void writeToValues(ContentValues values) {
        super.writeToValues(values);
        values.put(FavoritesUri.INTENT, intentUri);
    }

}
