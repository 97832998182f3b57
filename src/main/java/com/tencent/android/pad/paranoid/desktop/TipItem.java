package com.tencent.android.pad.paranoid.desktop;

import android.content.ContentValues;

import com.tencent.android.pad.paranoid.desktop.FavoritesContract.FavoritesUri;

/**
 * Base row of the favorites table. NO_ID (-1) marks an unsaved id, no container, or no screen.
 */
public class TipItem {
    static final int NO_ID = -1;
    
    /**
     * The id in the favorites database for this item
     */
    long id = NO_ID;

    /**
     * The type of this item, stored in the itemType column.
     */
    int itemType;
    

    /**
     * The id of the container that holds this item.
     */
    long container = NO_ID;

    /**
     * Indicates the screen in which the item appears.
     */
    int screen = NO_ID;

    /**
     * Indicates the X position of the item.
     */
    float x = 0.0F;

    /**
     * Indicates the Y position of the item.
     */
    float y = 0.0F;

    /**
     * Indicates the width of the item.
     */
    float width = 0.0F;

    /**
     * Indicates the height of the item.
     */
    float height = 0.0F;

    /**
     * Indicates whether the item is shown full screen.
     */
    boolean fullScreen = false;

    /**
     * Write the item's content into a values instance for insertion into
     * the database.
     */
    void writeToValues(ContentValues values) {
        // Every column except the row id is written. Position and size are floats, and fullScreen
        // is stored as 1 or 0. Subclasses call this first and then add their own columns.
        values.put(FavoritesUri.ITEM_TYPE, itemType);
        values.put(FavoritesUri.CONTAINER, container);
        values.put(FavoritesUri.SCREEN, screen);
        values.put(FavoritesUri.X_COORDINATE, x);
        values.put(FavoritesUri.Y_COORDINATE, y);
        values.put(FavoritesUri.WIDTH, width);
        values.put(FavoritesUri.HEIGHT, height);
        values.put(FavoritesUri.FULLSCREEN, fullScreen ? 1 : 0);
    }
}
