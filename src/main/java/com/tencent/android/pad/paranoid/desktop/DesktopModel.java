/*
 * Keeps the desktop's tips and widgets in step with the favorites content provider. Static helpers
 * insert, update and delete single rows, and updateItemFromLayout copies a view's placement into
 * an item. A Loader owns the current background LoaderThread, whose run() waits for its
 * predecessor, reads every favorites row into shared widget and tip lists, deletes app widget rows
 * whose provider is gone, and then posts bind steps onto the RunnableQueue. The lock guards
 * callbacks and the current thread, so setCallbacks must be called before startLoader or nothing
 * loads. When external applications come or go, the receiver restarts the loader.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.tencent.android.pad.paranoid.ui.Workspace;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;

public class DesktopModel extends BroadcastReceiver {
    static final String TAG = "Pandroid.DesktopModel";
    static final boolean DEBUG_LOADER = false;
    static final boolean DEBUG_DATABASE = false;

    /**
     * Guards callbacks and Loader.loaderThread, so that setCallbacks, startLoader, stopLoader and
     * the end of LoaderThread.run see a consistent pair.
     */
    private final Object lock = new Object();
    /**
     * The loader thread posts each bind step here with post, and a wait signal with postIdle.
     */
    private RunnableQueue handler = new RunnableQueue();
    private Loader loader = new Loader();

    /**
     * Set to true when a load begins. It is reset to false when a load is cancelled before
     * binding, or when external applications change.
     */
    private boolean loaderRunning;

    private Application application;
    DesktopCallbacks callbacks;

    public DesktopModel(Application application) {
        this.application = application;
    }

    /*
     * When external applications become available or unavailable, reload the items on the desktop.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Both actions are handled the same way. A non-empty changed-package list clears
        // loaderRunning and restarts the loader, and a null or empty list is ignored.
        if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            if (packages != null && packages.length != 0) {
                // automatically reload all items
                synchronized (this) {
                    // Ensure that a reload will be kicked off.
                    loaderRunning = false;
                }
                // isLaunching is passed as false, but startLoader still upgrades it to true if the
                // thread it replaces was a forced reload.
                startLoader(context, false);
            }

        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            if (packages != null && packages.length != 0) {
                synchronized (this) {
                    // Ensure that a reload will be kicked off.
                    loaderRunning = false;
                }
                startLoader(context, false);
            }
        }
    }

    /*
     * Receives the items loaded from the database.
     */
    public interface DesktopCallbacks {
        /**
         * Called once per load on the loader thread to decide which widgets are posted first.
         */
        int getCurrentScreen();

        void onLoaderStart();

        void onLoaderFinish();

        void bindAppWidget(WidgetItem item);

        /**
         * As posted by bindItemsToWorkspace, the tips arrive in batches of up to six.
         */
        void bindItems(ArrayList<TipItem> items, int start, int end);

    }

    /**
     * fromBroadcast becomes the Loader's isLaunching flag, which is stored as the new thread's
     * forceReload.
     */
    public void startLoader(Context context, boolean fromBroadcast) {
        this.loader.startLoader(context, fromBroadcast);
    }

    public void stopLoader() {
        this.loader.stopLoader();
    }

    static void addOrUpdateItem(Context context, TipItem item) {
        // -1 marks an item that has no container yet
        if (item.container == -1L) {
            // Inserts without change notification, and fills in item.id from the new row's URI.
            addItemToDatabase(context, item, false);
        } else {
            updateItemInDatabase(context, item);
        }
    }

    /**
     * Serialises the item through writeToValues and inserts it through the notifying or
     * non-notifying URI. On success the item's id is taken from the second path segment of the
     * returned URI, so a URI whose path is "favorites/42" sets id to 42. When insert returns null,
     * item.id is left as it was. A non-numeric segment makes parseInt throw NumberFormatException.
     */
    static void addItemToDatabase(Context context, TipItem item, boolean notify) {
        Logger.debug(TAG, "addItemToDatabase");
        final ContentValues values = new ContentValues();
        ContentResolver cr = context.getContentResolver();
        item.writeToValues(values);
        Uri result = cr.insert(
                notify ? FavoritesContract.FavoritesUri.CONTENT_URI : FavoritesContract.FavoritesUri.CONTENT_URI_NO_NOTIFY,
                values);
        if (result != null) {
            item.id = Integer.parseInt(result.getPathSegments().get(1));
        }
    }

    /**
     * Rewrites every column that writeToValues produces, in the row addressed by item.id. The
     * selection is null, so only that URI picks the row.
     */
    static void updateItemInDatabase(Context context, TipItem item) {
        final ContentValues values = new ContentValues();
        ContentResolver cr = context.getContentResolver();
        item.writeToValues(values);
        cr.update(FavoritesContract.FavoritesUri.favoriteUri(item.id, false), values, null, null);
    }

    /**
     * Only the database row is removed. The TipItem object keeps its id and other fields.
     */
    static void deleteItemFromDatabase(Context context, TipItem item) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uri = FavoritesContract.FavoritesUri.favoriteUri(item.id, false);
        cr.delete(uri, null, null);
    }

    /**
     * Loads the desktop's widgets.
     *
     * @param context our context used for accessing the content resolver
     */
    static ArrayList<CustomWidgetItem> loadWidgetItems(Context context) {
        // Only rows of itemType 3 are queried, so the switch below only ever sees case 3. Rows
        // with a null intent are deleted, except in safe mode, where they are kept and a
        // CustomWidgetItem is built with a null description.
        final ArrayList<CustomWidgetItem> widgets = new ArrayList<CustomWidgetItem>();

        final ContentResolver contentResolver = context.getContentResolver();
        final PackageManager manager = context.getPackageManager();
        final boolean isSafeMode = manager.isSafeMode();

        final ArrayList<Long> itemsToRemove = new ArrayList<Long>();

        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column before any
        // row is read. The finally block still closes the cursor.
        final Cursor c = contentResolver.query(FavoritesContract.FavoritesUri.CONTENT_URI, null, "itemType=3", null,
                null);

        try {
            final int idIndex = c.getColumnIndexOrThrow("_id");
            final int intentIndex = c.getColumnIndexOrThrow("intent");
            final int titleIndex = c.getColumnIndexOrThrow("title");
            final int iconTypeIndex = c.getColumnIndexOrThrow("iconType");
            final int iconIndex = c.getColumnIndexOrThrow("icon");
            final int iconPackageIndex = c.getColumnIndexOrThrow("iconPackage");
            final int iconResourceIndex = c.getColumnIndexOrThrow("iconResource");
            final int containerIndex = c.getColumnIndexOrThrow("container");
            final int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
            final int appWidgetIdIndex = c.getColumnIndexOrThrow("appWidgetId");
            final int screenIndex = c.getColumnIndexOrThrow("screen");
            final int xIndex = c.getColumnIndexOrThrow("x_coordinate");
            final int yIndex = c.getColumnIndexOrThrow("y_coordinate");
            final int spanXIndex = c.getColumnIndexOrThrow("width");
            final int spanYIndex = c.getColumnIndexOrThrow("height");
            final int isFullScreenIndex = c.getColumnIndexOrThrow("fullscreen");
            final int uriIndex = c.getColumnIndexOrThrow("uri");
            final int displayModeIndex = c.getColumnIndexOrThrow("displayMode");

            // Each row has its own try, so a row that throws is logged and skipped, and the
            // remaining rows still load.
            while (c.moveToNext()) {
                try {
                    int itemType = c.getInt(itemTypeIndex);
                    switch (itemType) {
                        // custom widget
                        case 3: {
                            String intentDescription = c.getString(intentIndex);
                            long id = c.getLong(idIndex);
                            CustomWidgetItem info = null;

                            if (isSafeMode || intentDescription != null) {
                                info = new CustomWidgetItem(intentDescription);
                            }

                            if (info == null) {
                                Logger.error(TAG, "Deleting widget that isn't installed anymore: name="
                                        + intentDescription);
                                itemsToRemove.add(id);
                            } else {
                                info.id = id;
                                info.screen = c.getInt(screenIndex);
                                info.x = c.getFloat(xIndex);
                                info.y = c.getFloat(yIndex);
                                info.width = c.getFloat(spanXIndex);
                                info.height = c.getFloat(spanYIndex);
                                info.fullScreen = c.getInt(isFullScreenIndex) == 1;

                                final int containerType = c.getInt(containerIndex);

                                // -100 is the desktop container
                                if (containerType == -100) {
                                    info.container = containerType;
                                    widgets.add(info);
                                } else {
                                    Logger.error(TAG,
                                            "Widget found where container != CONTAINER_DESKTOP -- ignoring!");
                                }
                            }
                            break;
                        }
                    }

                } catch (Exception e) {
                    Logger.warn(TAG, "Desktop items loading interrupted:", e);
                }
            }
        } finally {
            c.close();
        }

        // Remove the widgets that are no longer installed
        if (itemsToRemove.size() > 0) {
            // Deletion happens after the cursor is closed, one row at a time. A RemoteException
            // for one id is logged and the loop goes on to the next id.
            ContentProviderClient client = contentResolver.acquireContentProviderClient(
                    FavoritesContract.FavoritesUri.CONTENT_URI);

            for (long id : itemsToRemove) {

                try {
                    client.delete(FavoritesContract.FavoritesUri.favoriteUri(id, false), null, null);
                } catch (RemoteException e) {
                    Logger.warn(TAG, "Could not remove id = " + id);
                }

            }
        }
        // The returned list holds only desktop-container rows that were kept. Deleted rows are
        // never in it.
        return widgets;
    }

    public void setCallbacks(DesktopCallbacks desktopCallbacks) {
        // Taking the lock makes a concurrent startLoader see either the old callbacks or the new
        // ones, never a half-set state.
        synchronized (this.lock) {
            this.callbacks = desktopCallbacks;
        }
    }

    /**
     * Copies screen, fractional position, size and the alignToParent flag into the item. It
     * returns without change when item is null or lp is not a Workspace.LayoutParams. Only the
     * in-memory item changes, so persisting it takes a separate call such as updateItemInDatabase.
     */
    public static void updateItemFromLayout(TipItem item, ViewGroup.LayoutParams lp, final int screen) {
        if (item == null || !(lp instanceof Workspace.LayoutParams))
            return;
        Workspace.LayoutParams desktopLP = (Workspace.LayoutParams) lp;
        item.screen = screen;
        item.x = desktopLP.xFraction;
        item.y = desktopLP.yFraction;
        item.width = desktopLP.width;
        item.height = desktopLP.height;
        item.fullScreen = desktopLP.alignToParent;
    }

    /**
     * Holds at most one current LoaderThread and the widget and tip lists it fills. The lists are
     * reused across loads and cleared at the start of each one.
     */
    public class Loader {

        /**
         * Guarded by DesktopModel.lock. A finished thread sets this back to null only if it is
         * still the current one.
         */
        private LoaderThread loaderThread;

        final ArrayList<WidgetItem> widgets = new ArrayList<WidgetItem>();
        final ArrayList<TipItem> items = new ArrayList<TipItem>();

        /**
         * Starts the loader, cancelling any loader that is already running. Does nothing if there is no callback
         * associated.
         *
         * @param context the context to use
         * @param isLaunching whether to force a reload
         */
        public void startLoader(Context context, boolean isLaunching) {
            // With no callbacks nothing starts, and any thread already running is left untouched.
            synchronized (DesktopModel.this.lock) {
                if (DesktopModel.this.callbacks == null) {
                    return;
                }

                // If there is already one running, tell it to stop.
                // also, don't downgrade isLaunching if we're already running
                LoaderThread oldThread = this.loaderThread;
                if (oldThread != null) {
                    // A pending forced reload is never downgraded. If startLoader(ctx, true) is
                    // still running when a broadcast calls startLoader(ctx, false), the
                    // replacement thread still gets forceReload true.
                    if (oldThread.isForceReload()) {
                        isLaunching = true;
                    }
                    // cancel only raises the stopped flag. The old thread may still be running,
                    // which is why it is handed to the new thread to join.
                    oldThread.cancel();
                }

                if (DesktopModel.this.callbacks != null) {
                    this.loaderThread = new LoaderThread(context, oldThread, isLaunching);
                    this.loaderThread.start();
                }

            }
        }

        /**
         * Cancels without clearing loaderThread. The thread clears that itself when run() ends.
         */
        public void stopLoader() {
            synchronized (DesktopModel.this.lock) {
                if (this.loaderThread != null) {
                    this.loaderThread.cancel();
                }
            }
        }

        /**
         * Background thread that reads the desktop items from the database and binds them.
         */
        class LoaderThread extends Thread {
            /**
             * Tips are posted in batches of six. For example, 14 tips become batches starting at
             * 0, 6 and 12, with lengths 6, 6 and 2.
             */
            private static final int BATCH_SIZE = 6;
            /**
             * Released at the end of run() once loading no longer needs it.
             */
            private Context mContext;
            /**
             * Set by cancel. It is checked before each cursor row and again before binding, and it
             * ends waitForBinding.
             */
            private boolean stopped;
            private boolean forceReload;
            private Thread previousLoader;
            /**
             * waitForBinding keeps waiting until this or stopped is true.
             */
            boolean finished;

            LoaderThread(Context context, Thread waitThread, boolean forceReload) {
                super("Android Widget Loader");
                this.mContext = context;
                this.previousLoader = waitThread;
                this.forceReload = forceReload;
            }

            boolean isForceReload() {
                return this.forceReload;
            }

            Loader getLoader() {
                return Loader.this;
            }

            DesktopCallbacks getCallbacks() {
                return DesktopModel.this.callbacks;
            }

            /**
             * If another loader thread was started, wait for it to finish.
             */
            private void waitForPreviousLoader() {
                // The join is retried after every interrupt, so this thread never clears the
                // shared lists while the previous loader may still be writing them. The interrupt
                // itself is dropped.
                if (this.previousLoader != null) {
                    boolean done = false;
                    while (!done) {
                        try {
                            this.previousLoader.join();
                            done = true;
                        } catch (InterruptedException e) {
                            // keep waiting
                        }
                    }
                    this.previousLoader = null;
                }
            }

            private void runLoad() {
                boolean isLaunching;
                // Marks a load as running and keeps the previous value in a local.
                synchronized (this) {
                    isLaunching = DesktopModel.this.loaderRunning;
                    DesktopModel.this.loaderRunning = true;
                }

                loadDatabaseItems();

                // check for abort before bindings
                if (this.stopped) {
                    DesktopModel.this.loaderRunning = false;
                    return;
                }

                bindItemsToWorkspace();

            }

            /**
             * Posts a signal runnable and waits until binding has finished or the loader is stopped.
             */
            private void waitForBinding() {
                // The signal is queued with postIdle. The loop re-checks both flags after each
                // wake-up, because cancel's notify or a spurious wake-up can end wait().
                synchronized (this) {
                    DesktopModel.this.handler.postIdle(new SignalRunnable(this));
                    while (!(this.stopped || this.finished)) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                            // Doesn't matter
                        }
                    }
                }
            }

            @Override
            public void run() {
                // The order matters. The thread waits for the predecessor, loads and binds, drops
                // the context, and only then gives up its slot under the lock.
                waitForPreviousLoader();
                runLoad();
                this.mContext = null;
                synchronized (DesktopModel.this.lock) {
                    // A newer thread may already have replaced this one in startLoader. The
                    // comparison keeps this thread from clearing its successor.
                    if (Loader.this.loaderThread == this) {
                        Loader.this.loaderThread = null;
                    }
                }
                // Posted after the slot is cleared, so it runs after every bind step this thread
                // queued.
                DesktopModel.this.handler.post(new GcRunnable(this));
            }

            public void cancel() {
                synchronized (this) {
                    // notify wakes this thread if it is blocked in waitForBinding, which then sees
                    // stopped and returns.
                    this.stopped = true;
                    this.notify();
                }
            }

            /**
             * Read the contents of the database.
             */
            private void loadDatabaseItems() {
                final Context context = this.mContext;
                final ContentResolver contentResolver = context.getContentResolver();
                final PackageManager manager = context.getPackageManager();
                final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                final boolean isSafeMode = manager.isSafeMode();

                // Clearing first keeps repeated loads from piling up duplicates in the shared
                // lists.
                Loader.this.widgets.clear();
                Loader.this.items.clear();

                final ArrayList<Long> itemsToRemove = new ArrayList<Long>();

                // No selection is given, so all rows are read. Only itemType 4 (app widget) and 5
                // (tip) are handled, and any other type is skipped without a log.
                final Cursor c = contentResolver.query(FavoritesContract.FavoritesUri.CONTENT_URI, null, null, null, null);

                try {
                    final int idIndex = c.getColumnIndexOrThrow("_id");
                    final int intentIndex = c.getColumnIndexOrThrow("intent");
                    final int titleIndex = c.getColumnIndexOrThrow("title");
                    final int iconTypeIndex = c.getColumnIndexOrThrow("iconType");
                    final int iconIndex = c.getColumnIndexOrThrow("icon");
                    final int iconPackageIndex = c.getColumnIndexOrThrow("iconPackage");
                    final int iconResourceIndex = c.getColumnIndexOrThrow("iconResource");
                    final int containerIndex = c.getColumnIndexOrThrow("container");
                    final int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
                    final int appWidgetIdIndex = c.getColumnIndexOrThrow("appWidgetId");
                    final int screenIndex = c.getColumnIndexOrThrow("screen");
                    final int xIndex = c.getColumnIndexOrThrow("x_coordinate");
                    final int yIndex = c.getColumnIndexOrThrow("y_coordinate");
                    final int spanXIndex = c.getColumnIndexOrThrow("width");
                    final int spanYIndex = c.getColumnIndexOrThrow("height");
                    final int isFullScreenIndex = c.getColumnIndexOrThrow("fullscreen");
                    final int uriIndex = c.getColumnIndexOrThrow("uri");
                    final int displayModeIndex = c.getColumnIndexOrThrow("displayMode");

                    // After a cancel the loop ends early, leaving the lists partly filled. Only
                    // rows already examined can be queued for deletion.
                    while (!this.stopped && c.moveToNext()) {
                        try {
                            int itemType = c.getInt(itemTypeIndex);

                            switch (itemType) {
                                // app widget
                                case 4: {
                                    final int appWidgetId = c.getInt(appWidgetIdIndex);

                                    long id = c.getLong(idIndex);
                                    final AppWidgetProviderInfo provider = widgetManager.getAppWidgetInfo(appWidgetId);

                                    // Outside safe mode, a widget id whose provider info,
                                    // component or package is missing is queued for deletion. In
                                    // safe mode every such row is kept.
                                    if (!isSafeMode
                                            && (provider == null || provider.provider == null || provider.provider.getPackageName() == null)) {
                                        Logger.error(TAG,
                                                "Deleting widget that isn't installed anymore: id=" + id + " appWidgetId="
                                                        + appWidgetId);
                                        itemsToRemove.add(id);
                                    } else {
                                        WidgetItem item = new WidgetItem(appWidgetId);
                                        item.id = id;
                                        item.screen = c.getInt(screenIndex);
                                        item.x = c.getFloat(xIndex);
                                        item.y = c.getFloat(yIndex);
                                        item.width = c.getFloat(spanXIndex);
                                        item.height = c.getFloat(spanYIndex);
                                        item.fullScreen = c.getInt(isFullScreenIndex) == 1;

                                        final int containerType = c.getInt(containerIndex);

                                        // -100 is the desktop container
                                        if (containerType == -100) {
                                            item.container = containerType;
                                            Loader.this.widgets.add(item);
                                        } else {
                                            Logger.error(TAG,
                                                    "Widget found where container != CONTAINER_DESKTOP -- ignoring!");
                                        }
                                    }
                                    break;
                                }
                                // tip
                                case 5: {
                                    TipItem item = new TipItem();
                                    item.id = c.getLong(idIndex);
                                    item.itemType = 5;

                                    item.screen = c.getInt(screenIndex);
                                    item.x = c.getFloat(xIndex);
                                    item.y = c.getFloat(yIndex);
                                    item.width = c.getFloat(spanXIndex);
                                    item.height = c.getFloat(spanYIndex);
                                    item.fullScreen = c.getInt(isFullScreenIndex) == 1;

                                    final int containerType = c.getInt(containerIndex);

                                    // Tips outside the desktop container are logged and skipped
                                    // but stay in the database. Title and icon columns are not
                                    // read for tips.
                                    if (containerType == -100) {
                                        item.container = containerType;
                                        Loader.this.items.add(item);
                                    } else {
                                        Logger.error(TAG,
                                                "Widget found where container != CONTAINER_DESKTOP -- ignoring!");
                                    }
                                    break;
                                }
                            }

                        } catch (Exception e) {
                            Logger.warn(TAG, "Desktop items loading interrupted:", e);
                        }
                    }
                } finally {
                    c.close();
                }

                // Remove the widgets that are no longer installed
                if (itemsToRemove.size() > 0) {
                    ContentProviderClient client = contentResolver
                            .acquireContentProviderClient(FavoritesContract.FavoritesUri.CONTENT_URI);

                    for (long id : itemsToRemove) {

                        try {
                            client.delete(FavoritesContract.FavoritesUri.favoriteUri(id, false), null, null);
                        } catch (RemoteException e) {
                            Logger.warn(TAG, "Could not remove id = " + id);
                        }

                    }
                }
            }

            /**
             * Posts the loaded tips in batches, then the widgets, those on the current screen first.
             */
            private void bindItemsToWorkspace() {
                // The start time of binding, handed to the last posted runnable.
                final long t = SystemClock.uptimeMillis();

                // Read without the lock. If callbacks are null, the loaded lists are never posted
                // and loaderRunning stays true.
                final DesktopCallbacks callbacks = DesktopModel.this.callbacks;
                if (callbacks == null) {
                    Logger.warn(TAG, "LoaderThread running with no launcher");
                    return;
                }

                // Everything here is posted in one fixed sequence: progress, tip batches, the
                // empty-model step, current-screen widgets, other widgets, refresh, and finally
                // the timed step.
                DesktopModel.this.handler.post(new ProgressRunnable(this));

                final int itemCount = Loader.this.items.size();
                for (int i = 0; i < itemCount; i += BATCH_SIZE) {
                    final int start = i;
                    final int end;
                    // With 14 tips, i = 12 gives 18 > 14, so the last batch length is 2. With no
                    // tips, no batch is posted at all.
                    if ((i + BATCH_SIZE) <= itemCount) {
                        end = BATCH_SIZE;
                    } else {
                        end = itemCount - i;
                    }

                    // The fourth argument is the batch length, not an end index.
                    DesktopModel.this.handler.post(new NotifyItemRunnable(this, callbacks, start, end));
                }
                DesktopModel.this.handler.post(new ModelEmptyRunnable(this));

                // Read once on this thread, so a screen change during binding does not reorder the
                // widgets.
                final int currentScreen = callbacks.getCurrentScreen();
                final int stopCount = Loader.this.widgets.size();

                for (int i = 0; i < stopCount; i++) {
                    final WidgetItem item = Loader.this.widgets.get(i);

                    // Place appwidgets in the current screen first
                    if (item.screen == currentScreen) {
                        DesktopModel.this.handler.post(new CurrentScreenWidgetRunnable(this, item));
                    }

                }

                // Load items on other screens
                for (int i = 0; i < stopCount; i++) {
                    final WidgetItem item = Loader.this.widgets.get(i);

                    if (item.screen != currentScreen) {
                        DesktopModel.this.handler.post(new NotifyItemRemovedRunnable(this, item));
                    }

                }

                DesktopModel.this.handler.post(new NotifyRefreshRunnable(this));

                DesktopModel.this.handler.post(new FavoriteRunnable(this, t));
            }
        }
    }
}
