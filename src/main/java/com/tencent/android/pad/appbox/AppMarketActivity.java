/*
 * Shows a centred panel with a paged grid of app entries. Local entries are built at creation from
 * a string-array resource and split into pages of ITEMS_PER_PAGE; each page is a GridView backed
 * by its own AppPageAdapter and held as a child of a PageFlipper. A click on an entry reaches
 * AppPageAdapter.onItemClicked, which launches an intent, opens a URL in TTBrowserActivity, starts
 * a login first, or offers a download. When a login started from here returns, onActivityResult
 * reopens the entry recorded in currentPageItems and selectedIndex. Web shortcuts are appended to
 * the last page by appendItem, and removals through onItemRemoved pull the first item of each
 * later page back one page.
 */
package com.tencent.android.pad.appbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.ui.RequestLoginActivity;
import com.tencent.android.pad.mail.MailListController;
import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.cache.ImageCache;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.ui.FlipperListener;
import com.tencent.android.pad.paranoid.ui.FlipperNotificator;
import com.tencent.android.pad.paranoid.ui.PageFlipper;
import com.tencent.android.pad.ResourceIds.DrawableIds;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * For each of the two entry sets the activity keeps parallel state: a count, a flipper, a list of
 * grid views, a list of page adapters and the flat item list. The adapter list and the flipper
 * children are both indexed by page.
 */
public class AppMarketActivity extends SkinActivity {

    /**
     * Item list of one page adapter. Every AppPageAdapter constructor replaces it, and
     * onItemClicked sets it again, so after setup it points at the last page built until the first
     * click.
     */
    private List<AppInfo> currentPageItems;

    /**
     * Position inside currentPageItems of the last clicked entry, not an index into localApps;
     * onActivityResult reads the two together.
     */
    private int selectedIndex;

    DisplayMetrics displayMetrics;

    /**
     * Pixel width of the centred panel, set once in initLayout and reused by getView to size grid
     * cells.
     */
    int contentWidth;

    int spareIndex;

    PageFlipper webAppFlipper;

    FlipperNotificator webAppNotificator;

    /**
     * Size of localApps, refreshed after setup and after each removal.
     */
    int localAppCount;

    PageFlipper localAppFlipper;

    FlipperNotificator localAppNotificator;

    /**
     * Page size used both to build adapters and to turn a page and slot into a flat list position:
     * page p, slot s is element p * 8 + s.
     */
    int ITEMS_PER_PAGE = 8;

    /**
     * With 8 items per page and 4 columns, a full page shows two rows.
     */
    int numColumns = 4;

    /**
     * The type value is passed to each adapter and to onItemRemoved; it picks which list, flipper
     * and adapters are used and how getView styles a cell.
     */
    int TYPE_WEB_APP = 0;

    int TYPE_LOCAL_APP = 1;

    /**
     * Request codes for startActivityForResult; onActivityResult acts on them only when the result
     * is RESULT_OK.
     */
    final int REQUEST_ADD_APP = 1;

    final int REQUEST_OPEN_WEB = 2;

    final int REQUEST_LOGIN_TT = 3;

    final int REQUEST_LOGIN_MAIL = 4;

    /**
     * Size of webApps, refreshed after each add and remove.
     */
    int webAppCount = 0;

    List<GridView> webAppGridViews = new ArrayList<GridView>();

    List<AppPageAdapter> webAppAdapters = new ArrayList<AppPageAdapter>();

    /**
     * Flat list of web entries. Adapters copy references from it by position when they are built,
     * so the list and the pages have to be updated together on add and remove.
     */
    List<AppInfo> webApps = new LinkedList<AppInfo>();

    List<GridView> localAppGridViews = new ArrayList<GridView>();

    List<AppPageAdapter> localAppAdapters = new ArrayList<AppPageAdapter>();

    List<AppInfo> localApps = new LinkedList<AppInfo>();

    /**
     * Cache name under which web app icons are stored; used both to load an icon bitmap and to
     * find the icon file to delete.
     */
    public static final String CACHE_NAME = "app_market";

    /**
     * initLayout sets contentWidth, which getView later uses for cell sizes, and initLocalApps
     * then builds the local pages.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.appbox_framelayout);

        initLayout();

        initLocalApps();

        ((ImageButton) findViewById(R.id.close_button)).setOnClickListener(new CloseClickListener(this));

        // A click on the full-screen frame goes to CancelClickListener, while touches on the panel
        // root are handed to TouchBlockListener.
        findViewById(R.id.appmarket_full_frame).setOnClickListener(new CancelClickListener(this));

        findViewById(R.id.appmarket_page_root1).setOnTouchListener(new TouchBlockListener(this));

    }

    /**
     * Sizes the panel from the shorter screen side: 80% when it is 600 px or more, 90% from 480 to
     * 599, 95% below that. For a 1280x800 screen the shorter side is 800, so contentWidth is 640.
     */
    private void initLayout() {

        displayMetrics = getResources().getDisplayMetrics();

        if (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) >= 600) {

            contentWidth = (int) (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) * 0.8);

        } else if (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) >= 480) {

            contentWidth = (int) (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) * 0.9);

        } else {

            contentWidth = (int) (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) * 0.95);
        }

        RelativeLayout container = (RelativeLayout) findViewById(R.id.appmarket_page_root1);

        // Width is fixed to contentWidth, height wraps the content, and gravity centres the panel
        // in its parent.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER;

        container.setLayoutParams(params);

    }

    /**
     * Any other result code, such as a cancelled login, leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Logger.v("result code ", "" + requestCode + ";" + resultCode + ";" + data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case REQUEST_ADD_APP: {

                    // The new app is read from AppRepository, not from the returned Intent. Its
                    // icon is loaded from the cache by icon name, and its id string must parse as
                    // an int or parseInt throws.
                    WebApp webApp = AppRepository.getLastWebApp();

                    Bitmap icnBitmap = ImageCache.loadBitmap(CACHE_NAME, webApp.getIconName());

                    WebAppShortcut shortcut =
                            new WebAppShortcut(this, Integer.parseInt(webApp.getAppId()), webApp.getAppUrl(),
                                    webApp.getAppName(), new BitmapDrawable(icnBitmap), true);

                    webApps.add(shortcut);

                    // webAppCount is refreshed before appendItem, which passes it as the total to
                    // any new page adapter.
                    webAppCount = webApps.size();

                    // add shortcut to the end

                    appendItem(webAppCount, webAppGridViews, webAppAdapters, webAppFlipper, TYPE_WEB_APP, shortcut);

                    logWebApps();

                }
                    break;

                case REQUEST_OPEN_WEB: {

                    // currentPageItems is the list of the page whose entry was last clicked, and
                    // selectedIndex is a position within that page. After login, this
                    // reopens the entry at that position.
                    TTBrowserActivity.launchWithExtras(this,
                            ((InstalledAppInfo) currentPageItems.get(selectedIndex)).getUrl(), "utf-8",
                            ((InstalledAppInfo) currentPageItems.get(selectedIndex)).getName(), false);
                }
                    break;

                // Both login cases reopen the stored entry the same way: no charset, and the last
                // flag is true when the entry has a package name.
                case REQUEST_LOGIN_TT: {

                    TTBrowserActivity.launchWithExtras(this,
                            ((InstalledAppInfo) currentPageItems.get(selectedIndex)).getUrl(),
                            null,
                            ((InstalledAppInfo) currentPageItems.get(selectedIndex)).getName(),
                            ((InstalledAppInfo) currentPageItems.get(selectedIndex)).getPackageName() != null);
                }
                    break;

                case REQUEST_LOGIN_MAIL: {

                    TTBrowserActivity.launchWithExtras(this,
                            ((InstalledAppInfo) currentPageItems.get(selectedIndex)).getUrl(),
                            null,
                            ((InstalledAppInfo) currentPageItems.get(selectedIndex)).getName(),
                            ((InstalledAppInfo) currentPageItems.get(selectedIndex)).getPackageName() != null);
                }
                    break;
            }
        }

    }

    private void addMissingWebApps() {

        int count = webAppCount;

        int resCount = AppRepository.getWebAppIds().length + getResources().getStringArray(R.array.web_app_info).length;

        if (resCount > count) {

            WebApp[] webApps = AppRepository.getRecentWebApps(resCount - count);

            for (WebApp webApp : webApps) {

                Bitmap icnBitmap = ImageCache.loadBitmap(CACHE_NAME, webApp.getIconName());

                WebAppShortcut shortcut =
                        new WebAppShortcut(this, Integer.parseInt(webApp.getAppId()), webApp.getAppUrl(), webApp
                                .getAppName(), new BitmapDrawable(icnBitmap), true);

                this.webApps.add(shortcut);

                webAppCount = this.webApps.size();

                // add shortcut to the end

                appendItem(webAppCount, webAppGridViews, webAppAdapters, webAppFlipper, TYPE_WEB_APP, shortcut);

                logWebApps();

            }

        }
    }

    /**
     * Writes the order value of each web entry to the verbose log.
     */
    private void logWebApps() {

        for (AppInfo webApp : webApps) {

            Logger.v("webapp", "" + webApp.getOrder());
        }

    }

    /**
     * Each local_app_info entry is a comma-separated record whose first field picks its kind, 0 to
     * 3; records with any other first field are skipped. Fields are read by position, so a record
     * with too few fields throws ArrayIndexOutOfBoundsException.
     */
    private void initLocalApps() {

        localAppFlipper = (PageFlipper) findViewById(R.id.localAppsGridPageFlipper);

        localAppNotificator = (FlipperNotificator) findViewById(R.id.localAppsChangePageIndex);

        localAppNotificator.setVisibility(View.GONE);

        PackageManager pm = getPackageManager();

        // apps

        String[] appNames = getResources().getStringArray(R.array.local_app_info);

        for (String appName : appNames) {

            String typeName = appName.split(",")[0];

            if ("0".equals(typeName)) {

                String app = appName.split(",")[1];

                String appIcon = appName.split(",")[2];

                String appUrl = appName.split(",")[3];

                String appIntent = appName.split(",")[4];

                Drawable appIconSrc = null;

                // The icon is looked up by reflection on the static DrawableIds field named in the
                // record; any failure, such as an unknown name, leaves the icon null instead of
                // stopping the loop.
                try {

                    appIconSrc =
                            getResources().getDrawable(
                                    ((Integer) DrawableIds.class.getField(appIcon).get(null)).intValue());

                } catch (Exception E) {

                }

                // Kind 0 passes the record's name and intent string. Kinds 1 to 3 instead pass
                // field 1 as the seventh argument and true as the last, and every kind uses -2 as
                // the id.
                localApps.add(new InstalledAppInfo(this, -2, appIconSrc, app, appUrl, false, appIntent, false));

            } else if ("1".equals(typeName)) {

                String app = appName.split(",")[1];

                String appIcon = appName.split(",")[2];

                String appUrl = appName.split(",")[3];

                Drawable appIconSrc = null;

                try {

                    appIconSrc =
                            getResources().getDrawable(
                                    ((Integer) DrawableIds.class.getField(appIcon).get(null)).intValue());

                } catch (Exception E) {

                }

                localApps.add(new InstalledAppInfo(this, -2, appIconSrc, null, appUrl, false, app, true));

            } else if ("2".equals(typeName)) {

                String app = appName.split(",")[1];

                String appIcon = appName.split(",")[2];

                String appUrl = appName.split(",")[3];

                Drawable appIconSrc = null;

                try {

                    appIconSrc =
                            getResources().getDrawable(
                                    ((Integer) DrawableIds.class.getField(appIcon).get(null)).intValue());

                } catch (Exception E) {

                }

                // Kind 2 differs from kind 1 only in passing the fixed string TTBrowser where kind
                // 1 passes null.
                localApps.add(new InstalledAppInfo(this, -2, appIconSrc, "TTBrowser", appUrl, false, app, true));

            } else if ("3".equals(typeName)) {

                String app = appName.split(",")[1];

                String appIcon = appName.split(",")[2];

                String appUrl = appName.split(",")[3];

                Drawable appIconSrc = null;

                try {

                    appIconSrc =
                            getResources().getDrawable(
                                    ((Integer) DrawableIds.class.getField(appIcon).get(null)).intValue());

                } catch (Exception E) {

                }

                // Kind 3 appends a query string holding the current user's uin from ImManager, so
                // getMyInfo is called while the activity is created; if it returns null, getUin
                // throws.
                localApps.add(new InstalledAppInfo(this, -2, appIconSrc, null, appUrl, false, app
                        + "?srctype=43&g_f=14133&qzuin=" + ImManager.getMyInfo().getUin() + "&qzpath=/main", true));

            }
        }

        // Pages are built once from the final list size.
        localAppCount = localApps.size();
        setupPages(localAppCount, localAppNotificator, localAppGridViews, localAppAdapters, localAppFlipper,
                TYPE_LOCAL_APP);

    }


    /**
     * Builds (count - 1) / ITEMS_PER_PAGE + 1 pages: 8 items give one page and 9 give two. With
     * count 0 the expression is still 0 in integer division, so one empty page is made. All
     * adapters are created first so each GridView can be bound to the adapter of the same index.
     */
    private void setupPages(final int count, FlipperNotificator notificator, List<GridView> gridViews,
            List<AppPageAdapter> adapters, PageFlipper flipper, int type) {

        for (int i = 0; i <= (count - 1) / ITEMS_PER_PAGE; i++) {

            adapters.add(new AppPageAdapter(this, count, i, ITEMS_PER_PAGE, type));
        }

        for (int i = 0; i <= (count - 1) / ITEMS_PER_PAGE; i++) {

            GridView gridView = new GridView(this);
            gridView.setNumColumns(numColumns);
            gridView.setHorizontalSpacing(5);
            gridView.setVerticalSpacing(5);
            gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER_HORIZONTAL);
            gridView.setAdapter(adapters.get(i));
            // Each view is inserted at index i, so flipper child order matches the adapter list;
            // removeItem relies on this when it removes a view and an adapter at the same index.
            flipper.addView(gridView, i);
            gridViews.add(gridView);
            // The listener gets the whole adapter list and this page's index.
            gridView.setOnItemClickListener(new AppItemClickListener(this, adapters, i));
        }

        // Listeners are set and the notificator attached only after every page exists; the first
        // page is then shown.
        flipper.setPageChangeListener(new FlipListener(this));
        flipper.setFlipStrategy(new FlipperListener(this));
        notificator.attachFlipper(flipper);
        flipper.showPage(0);
    }

    /**
     * Puts item into the last page if it has room, else makes a new page. The count argument is
     * used only as totalItems for a new adapter, whose constructor copies entries from the flat
     * list by position, so the item must already be in that list. With 8 web apps on one full
     * page, a ninth gives count 9 and a new adapter for page 1 with 9 - 8 = 1 item,
     * webApps.get(8).
     */
    private void appendItem(int count, List<GridView> gridViews, List<AppPageAdapter> adapters, PageFlipper flipper,
            int type, AppInfo item) {

        AppPageAdapter last = adapters.get(adapters.size() - 1);

        // itemCount is the page's live item count, kept by addItem and removeAt.
        if (last.itemCount < ITEMS_PER_PAGE) {

            last.addItem(last.itemCount, item);

        } else {

            adapters.add(new AppPageAdapter(this, count, flipper.getChildCount(), ITEMS_PER_PAGE, type));

            // The new page index is the flipper's child count, which matches the adapter just
            // added as long as the flipper and the adapter list have the same length.
            int i = flipper.getChildCount();

            GridView gridView = new GridView(this);
            gridView.setNumColumns(numColumns);
            gridView.setHorizontalSpacing(5);
            gridView.setVerticalSpacing(5);
            gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER_HORIZONTAL);
            gridView.setAdapter(adapters.get(i));
            gridView.setOnItemClickListener(new GridItemClickListener(this));
            flipper.addView(gridView, i);
            gridViews.add(gridView);
        }

        // The last page is shown afterwards, so the page holding the new item is in view.
        flipper.showPage(flipper.getChildCount() - 1);
        flipper.invalidate();
    }

    final void onEmptyClick(View v) {

    }

    /**
     * The icon file is found from the repository entry for id before that entry is removed; a file
     * that does not exist is skipped.
     */
    private void deleteIcon(int id) {

        File file =
                FileCache.getCacheFile(CACHE_NAME, AppRepository.getWebApp(id + "").getIconName());

        if (file.exists()) {

            file.delete();
        }

        AppRepository.removeWebApp(id + "");

    }

    /**
     * index is the slot within page pageIndex and workScreen picks the entry set. For web apps the
     * cached icon and repository entry are removed too and webAppCount is refreshed; any other
     * workScreen value does nothing.
     */
    public void onItemRemoved(int appId, int index, int pageIndex, int workScreen) {

        if (workScreen == TYPE_WEB_APP) {

            removeItem(index, pageIndex, webAppFlipper, webAppAdapters, webApps);
            deleteIcon(appId);

            logWebApps();

            webAppCount = webApps.size();

            Logger.v("remove web app", "app count = " + webAppCount);

        } else if (workScreen == TYPE_LOCAL_APP) {

            removeItem(index, pageIndex, localAppFlipper, localAppAdapters, localApps);
            localAppCount = localApps.size();
        }
    }

    /**
     * Removes the entry at slot index on page pageIndex from that page's adapter and from the flat
     * list. On the last page it just removes the item and drops the page if it is now empty. On an
     * earlier page each following page hands its first item to the page before it, and a page left
     * empty is removed with its view.
     */
    public void removeItem(int index, int pageIndex, PageFlipper flipper, List<AppPageAdapter> adapters,
            List<AppInfo> allItems) {

        if (pageIndex == flipper.getChildCount() - 1) {

            adapters.get(pageIndex).removeAt(index);

            if (adapters.get(pageIndex).getCount() == 0) {

                // A lone page 0 is removed with no page to move back to; otherwise the previous
                // page is shown before the empty page's view is removed.
                if (pageIndex == 0) {

                    flipper.removeViewAt(pageIndex);
                    adapters.remove(pageIndex);

                } else {

                    flipper.showPage(pageIndex - 1);
                    flipper.removeViewAt(pageIndex);
                    adapters.remove(pageIndex);
                }

            }

        } else {

            adapters.get(pageIndex).removeAt(index);

            // Example with pages of 8, 8 and 1 items and a removal on page 0: page 0 drops to 7
            // and takes page 1's first item back to 8, page 1 drops to 7 and takes page 2's only
            // item, and page 2, now empty, is removed.
            for (int i = pageIndex; i < adapters.size() - 1; i++) {

                if (adapters.get(i + 1).getCount() > 0) {

                    adapters.get(i).addItem(adapters.get(i).getCount(), (AppInfo) adapters.get(i + 1).getItem(0));
                    adapters.get(i + 1).removeAt(0);

                }

                if (adapters.get(i + 1).getCount() == 0) {

                    flipper.removeViewAt(i + 1);
                    adapters.remove(i + 1);

                }

            }

        }

        // The flat position is ITEMS_PER_PAGE * pageIndex + index; slot 3 on page 1 is element 11.
        // This matches only while every page before pageIndex is full.
        allItems.remove(ITEMS_PER_PAGE * pageIndex + index);

    }

    @Override
    public void finish() {

        System.gc();

        super.finish();
    }

    /**
     * One page of the grid: it keeps its own list of entries taken by reference from localApps or
     * webApps, plus a live itemCount. removeItem and appendItem change a page through addItem and
     * removeAt, which keep both in step and notify the grid.
     */
    public class AppPageAdapter extends BaseAdapter {

        private int pageIndex = 0;

        private int totalItems = 0;

        private int itemsPerPage = 0;

        /**
         * Starts as the page size from getPageItemCount and then follows addItem and removeAt;
         * getCount returns this value, not items.size().
         */
        private int itemCount = 0;

        private int itemType = -1;

        List<AppInfo> items;

        final AppMarketActivity market = AppMarketActivity.this;

        public AppPageAdapter(Context context, int totalItems, int pageIndex, int itemsPerPage, int itemType) {

            this.pageIndex = pageIndex;

            this.totalItems = totalItems;

            this.itemsPerPage = itemsPerPage;

            this.itemType = itemType;

            items = new LinkedList<AppInfo>();

            // Every new adapter makes its list the activity's currentPageItems.
            currentPageItems = items;

            itemCount = getPageItemCount();

            if (itemType == TYPE_LOCAL_APP) {

                for (int i = 0; i < itemCount; i++) {

                    int index = pageIndex * itemsPerPage + i;

                    // A position that the flat list rejects is skipped, so that slot is not added.
                    try {

                        items.add(items.size(), localApps.get(index));

                    } catch (Exception e) {

                        continue;
                    }
                }

            } else if (itemType == TYPE_WEB_APP) {

                for (int i = 0; i < itemCount; i++) {

                    int index = pageIndex * itemsPerPage + i;

                    try {

                        items.add(items.size(), webApps.get(index));

                    } catch (Exception e) {

                        continue;
                    }
                }
            }
        }

        @Override
        public int getCount() {

            return itemCount;
        }

        /**
         * Items on this page: what is left of totalItems if less than a full page remains, else
         * itemsPerPage. With 20 items and 8 per page, pages 0 and 1 get 8 and page 2 gets 4.
         */
        public int getPageItemCount() {

            if ((totalItems - pageIndex * itemsPerPage) < itemsPerPage) {

                return totalItems - pageIndex * itemsPerPage;

            } else {

                return itemsPerPage;
            }

        }

        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Reuses convertView when one is given, then resizes the cell on every call so it fits
         * contentWidth.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RelativeLayout layout;

            if (convertView == null) {

                layout =
                        (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.appbox_view_selector, null);

            } else {

                layout = (RelativeLayout) convertView;
            }

            // Splits contentWidth among numColumns after 5 px gaps at both edges and between
            // columns: for 640 px and 4 columns, (640 - 25) / 4 = 153.
            int itemWidth = (contentWidth - (numColumns + 1) * 5) / numColumns;

            ImageView icon = (ImageView) layout.findViewById(R.id.appmarket_app_icon);

            TextView name = (TextView) layout.findViewById(R.id.appmarket_app_name);

            View frame = layout.findViewById(R.id.appmarket_app_icon_frame);

            layout.setLayoutParams(new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The icon frame is a centred square of the cell width; the name sits below it and is
            // pinned to the bottom.
            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);

            frameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            frame.setLayoutParams(frameParams);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            params.addRule(RelativeLayout.BELOW, frame.getId());

            name.setLayoutParams(params);

            name.setText(items.get(position).getName());

            icon.setImageDrawable(items.get(position).getIcon());

            // Local entries show the icon unscaled and centred on a plain frame. Entries not
            // installed get a colour filter and installed ones clear it, since a reused view may
            // still carry a filter from another entry.
            if (itemType == TYPE_LOCAL_APP) {

                frame.setBackgroundDrawable(null);

                FrameLayout.LayoutParams icnParams =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT);

                icnParams.gravity = Gravity.CENTER;

                icon.setLayoutParams(icnParams);
                icon.setScaleType(ImageView.ScaleType.CENTER);

                if (!((InstalledAppInfo) items.get(position)).isInstalled()) {

                    icon.setColorFilter(0xA5777777, PorterDuff.Mode.SRC_ATOP);

                    icon.invalidate();

                } else {

                    icon.clearColorFilter();
                    icon.invalidate();
                    icon.setImageDrawable(items.get(position).getIcon());
                }

                Logger.v("LocalAppIstalled",
                        ((InstalledAppInfo) items.get(position)).getPackageName() + ";"
                                + ((InstalledAppInfo) items.get(position)).isInstalled());

            } else if (itemType == TYPE_WEB_APP) {

                // Selected web entries get a background image and a small icon, a quarter of the
                // cell width and stretched to fit (38 px for a 153 px cell); others are drawn like
                // local entries.
                if (((WebAppShortcut) items.get(position)).isSelected()) {

                    frame.setBackgroundResource(R.drawable.s0_webapp_background);

                    FrameLayout.LayoutParams icnParams =
                            new FrameLayout.LayoutParams(itemWidth / 4, itemWidth / 4);
                    icnParams.gravity = Gravity.CENTER;

                    icon.setLayoutParams(icnParams);
                    icon.setScaleType(ImageView.ScaleType.FIT_XY);

                } else {

                    frame.setBackgroundDrawable(null);

                    FrameLayout.LayoutParams icnParams =
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                    ViewGroup.LayoutParams.FILL_PARENT);
                    icnParams.gravity = Gravity.CENTER;

                    icon.setLayoutParams(icnParams);
                    icon.setScaleType(ImageView.ScaleType.CENTER);

                }

            }

            return layout;
        }

        /**
         * Chooses the action by type, install state and URL. Installed built-in local entries open
         * in TTBrowserActivity, some only after a login; other installed local entries start their
         * launch intent; entries not installed bring up a download prompt. Web entries open in
         * TTBrowserActivity.
         */
        final void onItemClicked(int position) {

            Logger.v("LocalAppOnClick", "OnClick");

            // selectedIndex and this page's list are stored before a login is started so
            // onActivityResult can find the same entry afterwards.
            selectedIndex = position;

            currentPageItems = items;

            // Page positions 0 to 5 each pick the value passed to add2u, and positions 6 and 7
            // call nothing. The position is within the page, so entries on later pages reuse the
            // same values.
            switch (position) {

                case 0:

                    add2u((short) 41);

                    break;

                case 1:

                    add2u((short) 42);

                    break;

                case 2:

                    add2u((short) 43);

                    break;

                case 3:

                    add2u((short) 44);

                    break;

                case 4:

                    add2u((short) 45);

                    break;

                case 5:

                    add2u((short) 46);

                    break;

            }


            if (itemType == TYPE_LOCAL_APP) {

                if (((InstalledAppInfo) items.get(position)).isInstalled()) {

                    if (((InstalledAppInfo) items.get(position)).isBuiltIn()) {

                        if (((InstalledAppInfo) items.get(position)).getUrl().startsWith("palm.example/adcgi/mail")) {

                            // When not logged in, RequestLoginActivity is started for a result and
                            // the entry opens from onActivityResult. There REQUEST_OPEN_WEB opens
                            // the entry's own URL, while a logged-in click here opens the URL from
                            // MailListController in gbk.
                            if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {

                                Intent intent =
                                        new Intent(AppMarketActivity.this, RequestLoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivityForResult(intent, REQUEST_OPEN_WEB);

                            } else {

                                TTBrowserActivity.launchWithExtras(AppMarketActivity.this,
                                        MailListController.getMailUrl(), "gbk",
                                        ((InstalledAppInfo) items.get(position)).getName(), false);
                            }

                        } else {

                            if (((InstalledAppInfo) items.get(position)).getUrl().startsWith("weibo.example")
                                    || ((InstalledAppInfo) items.get(position)).getUrl().startsWith("mobile.example")) {

                                if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {

                                    Intent intent =
                                            new Intent(AppMarketActivity.this, RequestLoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    // The first prefix uses REQUEST_LOGIN_MAIL and the second
                                    // REQUEST_LOGIN_TT; onActivityResult handles both codes the
                                    // same way.
                                    if (((InstalledAppInfo) items.get(position)).getUrl().startsWith("weibo.example")) {

                                        startActivityForResult(intent, REQUEST_LOGIN_MAIL);

                                    } else {

                                        startActivityForResult(intent, REQUEST_LOGIN_TT);
                                    }

                                } else {

                                    TTBrowserActivity.launchWithExtras(AppMarketActivity.this,
                                            ((InstalledAppInfo) items.get(position)).getUrl(),
                                            null,
                                            ((InstalledAppInfo) items.get(position)).getName(),
                                            ((InstalledAppInfo) items.get(position)).getPackageName() != null);

                                }

                            } else {

                                TTBrowserActivity.launchWithOptions(AppMarketActivity.this,
                                        ((InstalledAppInfo) items.get(position)).getUrl(),
                                        ((InstalledAppInfo) items.get(position)).getName(),
                                        ((InstalledAppInfo) items.get(position)).getPackageName() != null);

                            }

                        }

                    } else {

                        // addFlags is called on the result at once, so getLaunchIntent has to
                        // return an intent here.
                        Intent it = ((InstalledAppInfo) items.get(position)).getLaunchIntent();

                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(it);

                    }

                } else {

                    // The dialog's positive button goes to DownloadConfirmListener with this page
                    // position; the negative one goes to DialogCancelListener.
                    new AlertDialog.Builder(AppMarketActivity.this).setTitle("您还没有安装此应用,是否立即开始下载安装?").setPositiveButton(
                            "是", new DownloadConfirmListener(this, position)).setNegativeButton("否",
                            new DialogCancelListener(this)).show();

                }

            } else if (itemType == TYPE_WEB_APP) {

                // A web entry whose URL starts with this prefix opens the URL from
                // MailListController in gbk with the last flag true; any other opens its own URL
                // without a URL bar.
                if (((WebAppShortcut) items.get(position)).getUrl().startsWith("mail.qq.com")) {

                    TTBrowserActivity.launchWithExtras(AppMarketActivity.this,
                            MailListController.getMailUrl(), "gbk",
                            ((WebAppShortcut) items.get(position)).getName(), true);

                } else {

                    TTBrowserActivity.launchWithoutUrlBar(AppMarketActivity.this,
                            ((WebAppShortcut) items.get(position)).getUrl(),
                            ((WebAppShortcut) items.get(position)).getName());

                }
            }

        }

        /**
         * removeAt and addItem keep itemCount in step with items and redraw the grid; the index
         * must be valid for the list or the list call throws.
         */
        public void removeAt(int index) {

            items.remove(index);

            itemCount--;

            notifyDataSetChanged();
        }

        public void addItem(int index, AppInfo item) {

            items.add(index, item);

            itemCount++;

            notifyDataSetChanged();
        }
    }

    /**
     * Local adapters are notified so getView runs again and re-reads isInstalled for each cell.
     * The account menu state then follows the global loginState each time the activity comes back
     * to the front.
     */
    @Override
    public void onResume() {

        Logger.d("AppMarket", "onResume: " + getClass().getName());

        for (BaseAdapter adapter : localAppAdapters) {

            adapter.notifyDataSetChanged();
        }

        super.onResume();

        if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
                setLoginState(true);

        }else {

            setLoginState(false);
        }
    }

    /**
     * The account menu group (switch user) is enabled only while logged in; the options menu built
     * earlier keeps the state it had then, so it is updated here.
     */
    private void setLoginState(boolean loggedIn) {

        if (optionsMenu != null) {

            optionsMenu.setGroupEnabled(MENU_GROUP_ACCOUNT, loggedIn);
        }
    }

    /**
     * Only logs the change before passing it on; the panel is not resized here, so contentWidth
     * keeps the value set in onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.v(getClass().getSimpleName(), "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }
}
