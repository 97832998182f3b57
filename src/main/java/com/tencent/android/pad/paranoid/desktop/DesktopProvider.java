/*
 * Keeps desktop items in one SQLite table behind a ContentProvider, and fills that table from an
 * XML layout picked by device size whenever the database is created or its version changes.
 * Callers address the table by URI. One path segment names the table and accepts any selection,
 * while two segments name the table and a row id, which UriQuery turns into an "_id=" clause.
 * onCreate only builds the helper, so the file is opened, created or upgraded on the first query
 * or write. Writes that change rows send a change notification on the request URI unless its
 * notify parameter says otherwise.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.tencent.android.pad.ResourceIds.GridItemClickListener;
import com.tencent.android.pad.ResourceIds.DialogPositiveListener;
import com.tencent.qplus.log.Logger;

public class DesktopProvider extends ContentProvider {

    private static final String TAG = "Pandroid.DesktopProvider";
    private static final boolean LOGD = false;

    private static final String DATABASE_NAME = "qqdesktop.db";
    /**
     * Any change to this number makes onUpgrade drop the table, so stored items are replaced by
     * the defaults.
     */
    private static final int DATABASE_VERSION = 9;

    static final String AUTHORITY = "com.tencent.android.pad.paranoid";

    static final String TABLE_FAVORITES = "favorites";
    /**
     * Query parameter read by notifyUriChanged; any value other than "true" suppresses the change
     * notification for that write.
     */
    static final String PARAM_NOTIFY = "notify";

    private SQLiteOpenHelper dbHelper;

    static final Uri APP_WIDGET_RESET_URI = Uri.parse("content://" + DesktopProvider.AUTHORITY + "/"
            + "appWidgetReset");

    /**
     * Creates and upgrades the favorites table; both paths run the same schema and then seed it
     * with the default layout.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        private final Context mContext;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        private void notifyAppWidgetReset() {
            mContext.getContentResolver().notifyChange(APP_WIDGET_RESET_URI, null);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // The column list is repeated verbatim in onUpgrade; a change here must be made there
            // too, or new and upgraded databases will differ.
            db.execSQL("CREATE TABLE favorites ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "title TEXT," + "intent TEXT,"

                    + "container INTEGER,"
                    + "screen INTEGER,"

                    + "x_coordinate REAL," + "y_coordinate REAL," + "width REAL,"
                    + "height REAL,"
                    + "fullscreen INTEGER,"
                    + "itemType INTEGER,appWidgetId INTEGER NOT NULL DEFAULT -1,"

                    + "isShortcut INTEGER," + "iconType INTEGER," + "iconPackage TEXT,"

                    + "iconResource TEXT," + "icon BLOB,"

                    + "uri TEXT," + "displayMode INTEGER" + ");");

            loadDefaultFavorites(db);

        }

        /**
         * Inserts one row per desktopWidget or tips element of the default workspace XML. A parse
         * or read error is logged and ends loading, and rows inserted before it stay, because no
         * transaction wraps the inserts.
         */
        private void loadDefaultFavorites(SQLiteDatabase db) {
            ContentValues values = new ContentValues();

            try {
                // toosmall_workspace is the fallback for any deviceType the switch does not list.
                int resId = DialogPositiveListener.toosmall_workspace;
                switch (BaseDesktopApplication.deviceType) {
                    case SMALL_PAD:
                        resId = DialogPositiveListener.normal_workspace;
                        break;
                    case PAD:
                        resId = DialogPositiveListener.big_workspace;
                        break;
                    case BIG_PAD:
                        resId = DialogPositiveListener.toobig_workspace;
                        break;
                }

                final XmlResourceParser parser = mContext.getResources().getXml(resId);
                final AttributeSet attrs = Xml.asAttributeSet(parser);
                // Throws unless the document's first element is favorites; depth is then that
                // root's depth, so the loop below stops at its closing tag.
                beginDocument(parser, TABLE_FAVORITES);
                final int depth = parser.getDepth();

                int type;
                // Reads until the end tag that closes the root, or the end of the document; start
                // tags nested at any depth inside the root are visited.
                while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                        && type != XmlPullParser.END_DOCUMENT) {

                    if (type != XmlPullParser.START_TAG) {
                        continue;
                    }

                    final String name = parser.getName();
                    // Attributes of the current element are resolved against
                    // GridItemClickListener.Favorite; the indices 0 to 5 below are positions in
                    // that array.
                    final TypedArray array = mContext.obtainStyledAttributes(attrs, GridItemClickListener.Favorite);

                    // The one ContentValues is reused for every element, so old keys must go;
                    // otherwise the intent of a previous desktopWidget would land on a following
                    // tips row.
                    values.clear();
                    values.put("container", -100);

                    // Layout values are read as strings, and the INTEGER and REAL column
                    // affinities make SQLite store numeric text as numbers; a missing attribute
                    // gives null.
                    values.put("screen", array.getString(1));
                    values.put("x_coordinate", array.getString(2));
                    values.put("y_coordinate", array.getString(3));
                    values.put("width", array.getString(4));
                    values.put("height", array.getString(5));

                    values.put("fullscreen", 0);

                    // Only desktopWidget and tips elements become rows; any other element is
                    // skipped, but its TypedArray is still recycled below.
                    if ("desktopWidget".equals(name)) {
                        String uri = array.getString(0);
                        values.put("intent", uri);
                        values.put("itemType", 3);
                        db.insert(TABLE_FAVORITES, null, values);

                    } else if ("tips".equals(name)) {
                        values.put("itemType", 5);
                        db.insert(TABLE_FAVORITES, null, values);
                    }

                    array.recycle();

                }
            } catch (XmlPullParserException e) {
                Logger.w(TAG, "Got exception parsing favorites.", e);
            } catch (IOException e) {
                Logger.w(TAG, "Got exception parsing favorites.", e);
            }

        }

        /**
         * Leaves the parser on the first start tag and checks its name, throwing
         * XmlPullParserException when the document has no element or the root has another name.
         */
        private final void beginDocument(XmlPullParser parser, String firstElementName)
                throws XmlPullParserException, IOException {
            int type;
            // skip ahead to the first start tag or the end of the document
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {

            }

            if (type != XmlPullParser.START_TAG) {
                throw new XmlPullParserException("No start tag found");
            }

            if (!parser.getName().equals(firstElementName)) {
                throw new XmlPullParserException("Unexpected start tag: found " + parser.getName() + ", expected "
                        + firstElementName);
            }
        }

        /**
         * Handles every version change, from any old version, by dropping the table, so all placed
         * items are lost and the defaults are loaded again.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.d(TAG, "update sql data");
            db.execSQL("DROP TABLE favorites");

            db.execSQL("CREATE TABLE favorites ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "title TEXT," + "intent TEXT,"

                    + "container INTEGER,"
                    + "screen INTEGER,"

                    + "x_coordinate REAL," + "y_coordinate REAL," + "width REAL,"
                    + "height REAL,"
                    + "fullscreen INTEGER,"
                    + "itemType INTEGER,appWidgetId INTEGER NOT NULL DEFAULT -1,"

                    + "isShortcut INTEGER," + "iconType INTEGER," + "iconPackage TEXT,"

                    + "iconResource TEXT," + "icon BLOB,"

                    + "uri TEXT," + "displayMode INTEGER" + ");");

            loadDefaultFavorites(db);
        }

    }

    /**
     * Returning true reports a successful load; the helper's onCreate or onUpgrade only runs when
     * a later call first asks for the database.
     */
    @Override
    public boolean onCreate() {

        dbHelper = new DatabaseHelper(getContext());

        return true;
    }

    /**
     * The URI alone decides the type: a URI ending in /favorites leaves selection null and yields
     * vnd.android.cursor.dir/favorites, while one ending in /favorites/7 gets the "_id=7"
     * selection and an item type.
     */
    @Override
    public String getType(Uri uri) {
        UriQuery query = new UriQuery(uri, null, null);
        return TextUtils.isEmpty(query.selection) ? "vnd.android.cursor.dir/" + query.table
                : "vnd.android.cursor.item/" + query.table;
    }

    /**
     * Row URIs become an _id clause through UriQuery; the cursor is registered on the request URI
     * so notifications sent for it tell this cursor's observers to reload.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        UriQuery query = new UriQuery(uri, selection, selectionArgs);

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(query.table);

        // The writable database is used even for reads, so the first query can also create or
        // upgrade the file.
        Cursor result = qb.query(dbHelper.getWritableDatabase(), projection, query.selection, query.selectionArgs, null,
                null, sortOrder);
        result.setNotificationUri(getContext().getContentResolver(), uri);

        return result;
    }

    /**
     * Accepts only a one-segment table URI. On success it returns that URI with the new id
     * appended, e.g. id 12 gives a URI ending in /favorites/12, and notifies on that row URI; when
     * SQLite returns -1 it returns null and notifies nothing.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;

        UriQuery query = new UriQuery(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = db.insert(query.table, null, values);
        if (rowId > 0) {
            result = ContentUris.withAppendedId(uri, rowId);

            notifyUriChanged(result);
        }

        return result;
    }

    /**
     * All rows go in one transaction. If any insert fails, the method returns 0 before
     * setTransactionSuccessful, so endTransaction rolls back the whole batch and nothing is
     * notified; on success it returns values.length and notifies once on the table URI.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        int allInserted = 0;
        UriQuery query = new UriQuery(uri);

        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int numValues = values.length;
            for (int i = 0; i < numValues; i++) {
                long rowId = db.insert(query.table, null, values[i]);
                if (rowId < 0) {
                    return allInserted;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        notifyUriChanged(uri);

        allInserted = values.length;
        return allInserted;
    }

    /**
     * A row URI deletes by id and rejects an extra selection; observers are told only when at
     * least one row was removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        UriQuery query = new UriQuery(uri, selection, selectionArgs);

        int count = dbHelper.getWritableDatabase().delete(query.table, query.selection, query.selectionArgs);
        if (count > 0) {
            notifyUriChanged(uri);
        }

        return count;
    }

    /**
     * Same URI rules as delete; a count of zero sends no notification.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        UriQuery query = new UriQuery(uri, selection, selectionArgs);

        int count = dbHelper.getWritableDatabase().update(query.table, values, query.selection, query.selectionArgs);

        if (count > 0) {
            notifyUriChanged(uri);
        }

        return count;
    }

    /**
     * Notifies when the notify parameter is absent or exactly "true"; a URI with notify=false
     * changes data without telling observers.
     */
    private void notifyUriChanged(Uri uri) {
        String notify = uri.getQueryParameter(PARAM_NOTIFY);

        if (notify == null || "true".equals(notify)) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * Resolves the table and effective WHERE clause from a URI. The three-argument form takes
     * /table with any caller selection, or /table/id with none, turning the id from
     * ContentUris.parseId into "_id=id"; another segment count throws IllegalArgumentException,
     * and a selection on a row URI throws UnsupportedOperationException.
     */
    static class UriQuery {
        public final String table;
        public final String selection;
        public final String[] selectionArgs;

        UriQuery(Uri uri, String selection, String[] selectionArgs) {
            if (uri.getPathSegments().size() == 1) {

                table = uri.getPathSegments().get(0);
                this.selection = selection;
                this.selectionArgs = selectionArgs;

            } else if (uri.getPathSegments().size() != 2) {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            } else if (!TextUtils.isEmpty(selection)) {
                throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
            } else {
                table = uri.getPathSegments().get(0);
                this.selection = "_id=" + ContentUris.parseId(uri);
                this.selectionArgs = null;
            }
        }

        /**
         * Form used by inserts: only a plain table URI is allowed, and no selection is kept.
         */
        UriQuery(Uri uri) {
            if (uri.getPathSegments().size() != 1) {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }

            table = uri.getPathSegments().get(0);
            selection = null;
            selectionArgs = null;

        }

    }

}
