package com.tencent.android.pad.paranoid.desktop;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names, type codes and content URIs for the favorites table.
 */
public interface FavoritesContract {
	/**
	 * Table column names.
	 */
	interface FavoritesColumns extends BaseColumns {
		/**
		 * The type of the item in the favorites list.
		 * 
		 * <P>
		 * Type: INT
		 * </P>
		 */
		String ITEM_TYPE = "itemType";

		/**
		 * The title of the favorites item.
		 */
		String TITLE = "title";

		/**
		 * The favorites item intent.
		 * 
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		String INTENT = "intent";

		/**
		 * The package name of the icon.
		 */
		String ICON_PACKAGE = "iconPackage";

		/**
		 * The icon resource.
		 */
		String ICON_RESOURCE = "iconResource";

		/**
		 * The custom icon.
		 */
		String ICON = "icon";

		/**
		 * The icon type, one of {@link #ICON_TYPE_RESOURCE} or
		 * {@link #ICON_TYPE_BITMAP}.
		 */
		String ICON_TYPE = "iconType";

		/**
		 * Indicates the item is an application.
		 */
		int ITEM_TYPE_APPLICATION = 0;

		/**
		 * Indicates the item is a shortcut.
		 */
		int ITEM_TYPE_SHORTCUT = 1;

		/**
		 * Indicate the icon is from resource
		 */
		int ICON_TYPE_RESOURCE = 0;

		/**
		 * Indicate the icon is from bitmap
		 */
		int ICON_TYPE_BITMAP = 1;
	}

	/**
	 * URIs and column names of the favorites table.
	 */
	final class FavoritesUri implements FavoritesColumns {
		/**
		 * These continue the ITEM_TYPE codes after ITEM_TYPE_APPLICATION (0) and
		 * ITEM_TYPE_SHORTCUT (1). Code 2 is not assigned here.
		 */
		public static final int ITEM_TYPE_APPWIDGET = 3;

		public static final int ITEM_TYPE_USER_FOLDER = 4;

		public static final int ITEM_TYPE_LIVE_FOLDER = 5;

		/**
		 * The container holding the favorite
		 * 
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		static final String CONTAINER = "container";

		/**
		 * Container id of the desktop.
		 */
		static final int CONTAINER_DESKTOP = -100;

		/**
		 * The screen holding the favorite
		 * 
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		static final String SCREEN = "screen";

		/**
		 * The X coordinate of the favorite.
		 */
		static final String X_COORDINATE = "x_coordinate";

		/**
		 * The Y coordinate of the favorite.
		 */
		static final String Y_COORDINATE = "y_coordinate";

		/**
		 * The width of the favorite.
		 */
		static final String WIDTH = "width";

		/**
		 * The height of the favorite.
		 */
		static final String HEIGHT = "height";

		/**
		 * Whether the favorite is shown full screen: 1 if it is, 0 if not.
		 */
		static final String FULLSCREEN = "fullscreen";

		/**
		 * The appWidgetId of the application widget represented by this item.
		 */
		static final String APPWIDGET_ID = "appWidgetId";

		/**
		 * The URI associated with the item.
		 */
		static final String URI = "uri";

		/**
		 * The display mode of the item.
		 */
		static final String DISPLAY_MODE = "displayMode";

		/**
		 * The content:// style URL for favorites table. When this Uri is used,
		 * no notification is sent if the content changes.
		 */
		public static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.tencent.android.pad.paranoid/favorites?notify=false");

		/**
		 * The content:// style URL for favorites table. When this Uri is used,
		 * notifications are sent if the content changes.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://com.tencent.android.pad.paranoid/favorites?notify=true");

		/**
		 * The content:// style URL for a given row, rowId
		 * 
		 * @param rowId The row id
		 * @param notify True to send a notification is the content changes.
		 * 
		 * @return The unique content URL for the specified row.
		 */
		static Uri favoriteUri(long rowId, boolean notify) {
			// The notify query follows CONTENT_URI. For example, rowId 42 with notify false gives
			// the favorites path plus "/42?notify=false". rowId is not checked, so -1 produces
			// "/-1".
			return Uri.parse("content://com.tencent.android.pad.paranoid/favorites/" + rowId + "?notify="
					+ notify);
		}
	}
}
