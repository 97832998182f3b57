/*
 * Places and tracks three kinds of desktop items: platform app widgets bound through
 * DesktopWidgetHost, in-app widgets run as embedded WidgetActivity windows, and tip views. The
 * constructor reads the in-app widget catalogue from an XML workspace resource into providerInfos.
 * pickWidget then offers those entries plus a tips entry to the system widget picker.
 * handlePickResult routes the answer to addTipsWidget, to addCustomWidget, or to request code 2,
 * where addAppWidget's path is expected to follow. Each add sizes the view, asks DesktopActivity
 * for free space, and saves the item through DesktopModel; the restore methods rebuild views for
 * saved items.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.qplus.log.Logger;

public class DesktopWidgetManager {

	private static final String TAG = "Pandroid.AndroidWidgetMananger";
	
	/**
	 * Host id passed to AppWidgetHost; widget ids from allocateAppWidgetId belong to this host.
	 */
	static final int WIDGET_HOST_ID = 1024;
	
	/**
	 * Keys used inside the picker's custom extras bundles; pickWidget writes them and
	 * handlePickResult reads them back from the result intent.
	 */
	private static final String CUSTOM_WIDGET_EXTRA = "custom_widget";
	private static final String CUSTOM_WIDGET_INFO_EXTRA = "custom_widget_info";
	
	private static final String DESKTOP_WIDGET_TYPE = "desktop_widget";
	private static final String TIPS_WIDGET_TYPE = "tips_widget";
	
	/**
	 * One row per device type, each holding the width and height fractions of the screen size used
	 * for a tip view.
	 */
	private static final float[][] SCALE_FACTORS = 
		new float[][] {{0.8f, 0.3f},{0.75f,0.24f},{0.6f,0.18f},{0.45f,0.13f}};
	
	private AppWidgetManager appWidgetManager;
	private AppWidgetHost appWidgetHost;
	
	private DesktopActivity desktopActivity;
	private Display display;
	
	/**
	 * Live in-app widget activities; hasWidgetOf and removeWidget search this list by class name.
	 */
	private ArrayList<WidgetActivity> widgetActivities = new ArrayList<WidgetActivity>();
	
	/**
	 * Catalogue of in-app widgets, filled by loadFavorites and read by pickWidget and
	 * findCustomLabel.
	 */
	private ArrayList<AppWidgetProviderInfo> providerInfos = 
							new ArrayList<AppWidgetProviderInfo>(10);
	
	public DesktopWidgetManager(DesktopActivity desktopActivity) {
		this.desktopActivity = desktopActivity;
		appWidgetManager = AppWidgetManager.getInstance(desktopActivity);
		appWidgetHost = new DesktopWidgetHost(this, desktopActivity, WIDGET_HOST_ID);
		display = desktopActivity.getWindowManager().getDefaultDisplay();
		
		// Runs in the constructor so providerInfos is filled before pickWidget or
		// restoreCustomWidget can read it.
		loadFavorites();
	}
	
	public void start() {
		appWidgetHost.startListening();
	}
	
	public void stop() {	
		appWidgetHost.stopListening();
	}
	
	private void loadFavorites() {
		// Any device type not named in the switch, PHONE included, keeps this default workspace.
		int defaultWorkspace = ResourceIds.DialogPositiveListener.toosmall_workspace;
		
		switch (BaseDesktopApplication.deviceType) {
		case SMALL_PAD:
			defaultWorkspace = ResourceIds.DialogPositiveListener.normal_workspace;
			break;
		case PAD:
			defaultWorkspace = ResourceIds.DialogPositiveListener.big_workspace;
			break;
		case BIG_PAD:
			defaultWorkspace = ResourceIds.DialogPositiveListener.toobig_workspace;
			break;
		default:
			break;	
		}
		
		try {
			XmlResourceParser parser = 
				desktopActivity.getResources().getXml(defaultWorkspace);
			AttributeSet attrs = Xml.asAttributeSet(parser);
			// The first start tag must be favorites; otherwise the thrown exception is caught
			// below and providerInfos stays empty.
			seekToStartTag(parser, "favorites");
			
			int depth = parser.getDepth();
			int type ;
			
			// Reads children until the end tag at the favorites depth or the end of the document;
			// deeper end tags and non-start events are skipped.
			while (((type = parser.next()) != XmlPullParser.END_TAG || 
								parser.getDepth() > depth) && 
								type != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				
				String name = parser.getName();
				
				// Attributes are obtained for every start tag and recycled at the end of each
				// pass, even for elements that are not desktopWidget.
				TypedArray typedArray = desktopActivity.obtainStyledAttributes(
								attrs, ResourceIds.GridItemClickListener.Favorite);
				if ("desktopWidget".equals(name)) {
					// Sizes are stored times 100 as ints because AppWidgetProviderInfo holds ints;
					// addCustomWidget divides back, so 2.5 becomes 250 and then 2.5 again, while
					// 2.555 is truncated to 255.
					float minWidth = typedArray.getFloat(4, 0);
					float minHeight = typedArray.getFloat(5, 0);
					
					AppWidgetProviderInfo info = new AppWidgetProviderInfo();
					// The provider always lives in this app's package; only the class name comes
					// from the resource.
					info.provider = new ComponentName(desktopActivity.getPackageName(),
							typedArray.getString(0));
					info.minWidth = (int)(minWidth * 100.0f);
					info.minHeight = (int)(minHeight * 100.0f);
					info.label = typedArray.getString(6);
					info.icon = typedArray.getResourceId(7, 0);
					
					if (info.icon == 0) {
						info.icon = ResourceIds.DrawableIds.desktop_icon;
					}
					
					providerInfos.add(info);
				}
				
				typedArray.recycle();
			}
		} catch (XmlPullParserException e) {
			Logger.logException(TAG, e);
		} catch (IOException e) {
			Logger.logException(TAG, e);
		}
	}
	
	private final void seekToStartTag(XmlPullParser parser, String tagName) 
										throws XmlPullParserException, IOException {
		int type;
		while ((type = parser.next()) != XmlPullParser.START_TAG &&
                type != XmlPullParser.END_DOCUMENT) {
            // Empty
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        if (!parser.getName().equals(tagName)) {
            throw new XmlPullParserException("Unexpected start tag: found " + parser.getName() +
                    ", expected " + tagName);
        }
	}
	
	/**
	 * Dispatches the picker result by the custom type extra; anything without a known type is
	 * treated as a real app widget whose id was allocated in pickWidget.
	 */
	void handlePickResult(Intent data) {
		int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		String customWidgetType = data.getStringExtra(CUSTOM_WIDGET_EXTRA); 
		AppWidgetProviderInfo appWidget ;
		
		if (TIPS_WIDGET_TYPE.equals(customWidgetType)) {
			// Tips and in-app widgets are not bound app widgets, so the id allocated for the pick
			// is given back before adding them.
			appWidgetHost.deleteAppWidgetId(appWidgetId);
			addTipsWidget();
		} else {
			if (DESKTOP_WIDGET_TYPE.equals(customWidgetType)) {
				appWidgetHost.deleteAppWidgetId(appWidgetId);
				addCustomWidget(data);
			} else {
				appWidget = appWidgetManager.getAppWidgetInfo(appWidgetId);
				
				if (appWidget.configure != null) {
					Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
					intent.setComponent(appWidget.configure);
					intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					// Widgets with a configure activity finish through its result on request code
					// 2; others go straight to onActivityResult with the same code, so both paths
					// share one handler.
					desktopActivity.startForResult(intent, 2);
				} else {
					desktopActivity.onActivityResult(2,
								Activity.RESULT_OK, data);
				}
			}
		}
	}
	
	/**
	 * Sizes a tip view from the device-type row of SCALE_FACTORS and the current orientation's
	 * screen size, then places and saves it; for example, PAD in landscape with size 1000x600
	 * gives 600x108.
	 */
	private void addTipsWidget() {
		View tipView = createTipView();
		
		float[] scaleFactor = null;
		switch (BaseDesktopApplication.deviceType) {
		case PHONE:
			scaleFactor = SCALE_FACTORS[0];
			break;
		case SMALL_PAD:
			scaleFactor = SCALE_FACTORS[1];
			break;
		case PAD:
			scaleFactor = SCALE_FACTORS[2];
			break;
		case BIG_PAD:
			scaleFactor = SCALE_FACTORS[3];
			break;
		default:
			scaleFactor = SCALE_FACTORS[1];
			break;
		}
		
		int size[];
		int tipWidth, tipHeight;
		// A display wider than it is tall counts as landscape.
		if (this.display.getWidth() > this.display.getHeight()) {
			size = desktopActivity.getLandscapeSize();
			tipWidth = (int)(size[0] * scaleFactor[0]);
			tipHeight = (int)(size[1] * scaleFactor[1]);
		} else {
			size = desktopActivity.getPortraitSize();
			tipWidth = (int)(size[0] * scaleFactor[0]);
			tipHeight = (int)(size[1] * scaleFactor[1]);
		}
		
		TipItem tipItem = new TipItem();
		tipItem.itemType = 5;
		tipItem.container = -100L;
		
		tipView.setTag(1594490883, tipItem);
		
		// On failure only a toast is shown; nothing is recorded or saved.
		if (!this.desktopActivity.addViewAtScreenPoint(
				tipView, tipWidth, tipHeight)) {
			Toast.makeText(desktopActivity, 
					ResourceIds.Strings.out_of_space, Toast.LENGTH_SHORT).show();
		} else {
			StatReporter.getInstance().recordUse((short) 161);
			ViewGroup.LayoutParams lp = tipView.getLayoutParams();
			// The saved position and screen come from the layout params that placement assigned.
			DesktopModel.updateItemFromLayout(tipItem, lp, desktopActivity.getCurrentScreenIndex());
			DesktopModel.addItemToDatabase(desktopActivity, tipItem, false);
		}
	}
	
	private View createTipView() {
		return new TipView(this.desktopActivity).view;
	}
	
	/**
	 * Starts the in-app widget activity from the picked catalogue entry and embeds its decor view
	 * on the desktop.
	 */
	private void addCustomWidget(Intent data) {
		AppWidgetProviderInfo appWidget = data.getParcelableExtra(CUSTOM_WIDGET_INFO_EXTRA);
		
		int minWidthInPixels = appWidget.minWidth;
		int minHeightInPixels = appWidget.minHeight;
		
		float minWidth = minWidthInPixels / 100.0f;
		float minHeight = minHeightInPixels / 100.0f;

		// The activity is started before the size check, so an entry with zero size returns after
		// starting it.
		WidgetActivity widgetActivity = this.desktopActivity.startComponent 
												(appWidget.provider);
		if (widgetActivity == null) {
			return;
		}
		
		// Sizes at or below 1e-5 count as zero.
		if ((minWidth - 1e-05 <= 0) ||
				(minHeight - 1e-05 <= 0)) {
			return;
		}
		
		ViewGroup container = (ViewGroup) 
			widgetActivity.getWindow().getDecorView();
		
		boolean success = desktopActivity.addViewAtPoint(container, minWidth, minHeight);
		if (success) {
			FrameLayout contentPane = (FrameLayout)container.findViewById
									(android.R.id.content);
			contentPane.setForeground(null);
			// Key 1594490881 holds the activity and 1594490883 holds the saved item; removeWidget
			// later reads the item back through the second key.
			container.setTag(1594490881, widgetActivity);
			CustomWidgetItem customWidgetItem = 
				new CustomWidgetItem(appWidget.provider.getClassName());
			customWidgetItem.shortcutTitle = appWidget.label;
			// intentUri keeps only the class name; restoreCustomWidget rebuilds the ComponentName
			// from it with this app's package.
			customWidgetItem.intentUri = appWidget.provider.getClassName();
			customWidgetItem.container = -100L;	
			
			// Tracked only after a successful placement, so hasWidgetOf hides this provider from
			// later picks.
			widgetActivities.add(widgetActivity);
			ViewGroup.LayoutParams lp = container.getLayoutParams();
			DesktopModel.updateItemFromLayout(customWidgetItem, lp,
					desktopActivity.getCurrentScreenIndex());
			DesktopModel.addItemToDatabase(desktopActivity, customWidgetItem, false);
			
			container.setTag(1594490883, customWidgetItem);
			
			reportWidgetEvent(widgetActivity.getClass().getName(), true);
		} else {
			Toast.makeText(desktopActivity, 
				ResourceIds.Strings.out_of_space, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns the saved WidgetItem, or null when there was no room, in which case the widget id
	 * has already been released.
	 */
	WidgetItem addAppWidget(Intent data) {
		
		Bundle extra = data.getExtras();
		int appWidgetId = extra.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);		
		AppWidgetProviderInfo appWidget = appWidgetManager.getAppWidgetInfo(appWidgetId);
		
		// Rounds the provider's minimum size to whole cells before adjusting for orientation.
		int size[] = computeCellSize(appWidget.minWidth, appWidget.minHeight);
		
		int landscapeSize [] = desktopActivity.getLandscapeSize();
		int portraitSize[] = desktopActivity.getPortraitSize();
		
		// Integer math multiplies first: in landscape, 222 * 1280 / 800 gives 355; in portrait
		// only the height is scaled, by portrait over landscape height.
		if (this.display.getWidth() > this.display.getHeight()) {
			size[0] = size[0] * landscapeSize[0] / portraitSize[0];
		} else {
			size[1] = size[1] * portraitSize[1] / landscapeSize[1];
		}
		
		AppWidgetHostView hostView = appWidgetHost.createView(desktopActivity, 
				appWidgetId, appWidget);
		WidgetItem widgetItem = new WidgetItem(appWidgetId);
		Logger.log("add widget:", "provider:"+appWidget.provider+
				",config:"+appWidget.configure);
		widgetItem.container = -100L;
		widgetItem.hostView = hostView;
		hostView.setTag(1594490883, widgetItem);
		boolean hasPlaced = desktopActivity.addViewAtScreenPoint(hostView,
				size[0], size[1]);
		if (!hasPlaced) {
			releaseWidgetId(appWidgetId);
			Toast.makeText(desktopActivity, ResourceIds.Strings.out_of_space, 
					Toast.LENGTH_SHORT).show();
			widgetItem = null;
		} else {
			ViewGroup.LayoutParams lp = hostView.getLayoutParams();
			DesktopModel.updateItemFromLayout(widgetItem, lp,
					desktopActivity.getCurrentScreenIndex());
			DesktopModel.addItemToDatabase(desktopActivity, widgetItem, false);			
		}
		
		return widgetItem;
	}
	
	/**
	 * Rebuilds the host view for a saved widget id and hands it to the activity with the item's
	 * stored placement.
	 */
	void recreateWidgetView(WidgetItem widgetItem) {
		int appWidgetId = widgetItem.appWidgetId;
		AppWidgetProviderInfo appWidget = appWidgetManager.getAppWidgetInfo(appWidgetId);
		widgetItem.hostView = appWidgetHost.createView(desktopActivity, 
					appWidgetId, appWidget);
		widgetItem.hostView.setAppWidget(appWidgetId, appWidget);
		widgetItem.hostView.setTag(1594490883, widgetItem);
		desktopActivity.placeWidgetView(widgetItem.hostView, widgetItem);
	}
	
	/**
	 * Only items of type 5 get a view; other types are ignored.
	 */
	void restoreTipView(TipItem tipItem) {
		if (tipItem.itemType == 5) {
			View view = createTipView();
			view.setTag(1594490883, tipItem);
			desktopActivity.placeItemView(view, tipItem);	
		}
	}
	
	/**
	 * Restarts a saved in-app widget and returns its activity, or null if it could not be started,
	 * in which case nothing is tracked.
	 */
	WidgetActivity restoreCustomWidget(CustomWidgetItem customWidgetItem) {
		ComponentName componentName = new ComponentName(desktopActivity.getPackageName(), 
				customWidgetItem.intentUri);
		WidgetActivity widgetActivity = desktopActivity.startComponent(componentName);
		if (widgetActivity != null) {
			// The label is refreshed from the catalogue and is null if the class is no longer
			// listed.
			customWidgetItem.shortcutTitle = findCustomLabel(customWidgetItem.intentUri);
			
			ViewGroup decorView = (ViewGroup) widgetActivity.getWindow().getDecorView();
			FrameLayout contentPane = (FrameLayout)decorView.findViewById
					(android.R.id.content);
			contentPane.setForeground(null);
			//发前景设为空
			decorView.setTag(1594490881, widgetActivity);
			decorView.setTag(1594490883, customWidgetItem);
			
			// Screen -1 puts the view in the title bar; otherwise an item with a zero width or
			// height is not placed but is still tracked below.
			if (customWidgetItem.screen == -1) {
				this.desktopActivity.addToTitleBar(decorView);
			} else {
				if (customWidgetItem.width - 1e-05 > 0 &&
						customWidgetItem.height - 1e-05 > 0) {
					this.desktopActivity.placeCustomWidgetView(decorView, customWidgetItem);
				}
			}
			
			widgetActivities.add(widgetActivity);
		}
		
		return widgetActivity;
	}
	
	/**
	 * -1 is the default that getIntExtra and getInt return when no id was sent, so it is skipped.
	 */
	void releaseWidgetId(int appWidgetId) {
		if (appWidgetId != -1) {
			appWidgetHost.deleteAppWidgetId(appWidgetId);
		}
	}
	
	/**
	 * Finds the tracked activity by class name, destroys it, and reports the removal; a name that
	 * is not tracked returns with no effect.
	 */
	void removeWidget(String className) {
		WidgetActivity widgetActivity = null;
		int index = 0;
		for (index = 0 ; index < widgetActivities.size(); ++index) {
			widgetActivity = widgetActivities.get(index);
			if (widgetActivity.getComponentName().getClassName()
							.equals(className)) {
				break;
			}
		}
		// Reaching the list size means the loop found no match.
		if (index == widgetActivities.size()) {
			return;
		}
			widgetActivities.remove(index);
			// The activity id passed here is the class name, matching the key removed from
			// mActivities below.
			desktopActivity.getLocalActivityManager().destroyActivity(className, true);
			try {
				// Reflection reaches LocalActivityManager's private mActivities map; any failure
				// there is only logged and the removal goes on.
				Field field = LocalActivityManager.class.getDeclaredField("mActivities");
				field.setAccessible(true);
				@SuppressWarnings("unchecked")
				Map<String, Object> mActivities = (Map<String, Object>) 
					field.get(desktopActivity.getLocalActivityManager());
				mActivities.remove(className);
			} catch (Exception e) {
				Logger.logException(TAG, e);
			}
			// The item is read back through the tag set when the widget was added or restored.
			CustomWidgetItem customWidgetItem = (CustomWidgetItem) 
				widgetActivity.getWindow().getDecorView().getTag(1594490883);
			String message = desktopActivity.getString(
						ResourceIds.Strings.widget_deleted_text, customWidgetItem.shortcutTitle);
			Toast.makeText(desktopActivity,message , Toast.LENGTH_SHORT).show();
			
			reportWidgetEvent(widgetActivity.getClass().getName(), false);
			
	}
	
	public void onTipRemoved(TipItem tipItem) {
		if (tipItem.itemType == 5) {
			StatReporter.getInstance().recordUse((short) 169);
		}
	}
	
	/**
	 * Rounds each dimension to a multiple of a 74 dp cell: at 1.5 density the cell is 111 px, so a
	 * width of 200 gives (200 + 111) / 111 = 2 cells, which is 222 px.
	 */
	private int[] computeCellSize(int width, int height) {
		int cellSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, 
				desktopActivity.getResources().getDisplayMetrics());
		return new int[] {(width + cellSize) / cellSize * cellSize, 
				cellSize * ((height + cellSize) / cellSize)};
	}
	
	/**
	 * Opens the system picker with request code 1, listing the tips entry first and then each
	 * catalogue widget that is not already running.
	 */
	public void pickWidget(String customHint) {
		// This id is released in handlePickResult if a custom entry is chosen.
		int appWidgetId = appWidgetHost.allocateAppWidgetId();
		Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		
		ArrayList<AppWidgetProviderInfo> customInfo =
			new ArrayList<AppWidgetProviderInfo>();
		ArrayList<Bundle> customExtras =
			new ArrayList<Bundle>();
		
		AppWidgetProviderInfo appWidget = new AppWidgetProviderInfo();
		appWidget.provider = new ComponentName(customHint, "XXX.YYY");
		appWidget.label = desktopActivity.getResources().getString(
				ResourceIds.Strings.widget_lb_tips);
		appWidget.icon = ResourceIds.DrawableIds.desktop_icon;
		// EXTRA_CUSTOM_INFO and EXTRA_CUSTOM_EXTRAS are parallel lists, so every info added here
		// must be followed by its bundle at the same index.
		customInfo.add(appWidget);
		
		Bundle bundle = new Bundle();
		bundle.putString(CUSTOM_WIDGET_EXTRA, TIPS_WIDGET_TYPE);
		customExtras.add(bundle);
		
		for (AppWidgetProviderInfo info : providerInfos) {
			if (!hasWidgetOf(info.provider.getClassName())) {
				customInfo.add(info);
				
				bundle = new Bundle();
				bundle.putString(CUSTOM_WIDGET_EXTRA, DESKTOP_WIDGET_TYPE);
				bundle.putParcelable(CUSTOM_WIDGET_INFO_EXTRA, info);
				customExtras.add(bundle);
			}
		}
		
		pickIntent.putParcelableArrayListExtra(
			AppWidgetManager.EXTRA_CUSTOM_INFO, customInfo);
		pickIntent.putParcelableArrayListExtra(
			AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras);
	
		desktopActivity.startActivityForResult(pickIntent, 1);
	}
	
	private boolean hasWidgetOf(String className) {
		for (WidgetActivity activity : this.widgetActivities) {
			if (activity.getComponentName().getClassName().
					equals(className)) {
				return true;
			}
		}
		
		return false;
	}
	
	ArrayList<WidgetActivity> getWidgetActivities() {
		return widgetActivities;
	}
	
	/**
	 * Linear lookup by class name; returns the first match, or null.
	 */
	private String findCustomLabel(String className) {
		for (AppWidgetProviderInfo info : providerInfos) {
			if (info.provider.getClassName().equals(className)) {
				return info.label;
			}
		}
		
		return null;
	}
	
	private void reportWidgetEvent(String className, boolean isInsertEvent) {
		short statCode = widgetStatCode(className, isInsertEvent);
		if (statCode > 0) {
			StatReporter.getInstance().recordUse(statCode);
		}
	}
	
	/**
	 * Insert codes run 154 to 160 and removal codes 162 to 168 in the same class order; any other
	 * class gives 0, which reportWidgetEvent skips.
	 */
	private short widgetStatCode(String className, boolean isInsertEvent) {
		
		if (isInsertEvent) {
			if ("com.tencent.android.pad.appselector.WblogWidget"
					.equals(className)) {
				return 154;
			} else if ("com.tencent.android.pad.appselector.QMailWidget"
					.equals(className)) {
				return 155;
			} else if ("com.tencent.android.pad.appselector.StockWidget"
					.equals(className)) {
				return 156;
			} else if ("com.tencent.android.pad.soso.Soso"
					.equals(className)) {
				return 157;
			} else if ("com.tencent.android.pad.appselector.QZoneWidget"
					.equals(className)) {
				return 158;
			} else if ("com.tencent.android.pad.news.News"
					.equals(className)) {
				return 159;
			} else if ("com.tencent.android.pad.music.QQMusicWidget"
					.equals(className)) {
				return 160;
			}
		} else {
			if ("com.tencent.android.pad.appselector.WblogWidget"
					.equals(className)) {
				return 162;
			} else if ("com.tencent.android.pad.appselector.QMailWidget"
					.equals(className)) {
				return 163;
			} else if ("com.tencent.android.pad.appselector.StockWidget"
					.equals(className)) {
				return 164;
			} else if ("com.tencent.android.pad.soso.Soso"
					.equals(className)) {
				return 165;
			} else if ("com.tencent.android.pad.appselector.QZoneWidget"
					.equals(className)) {
				return 166;
			} else if ("com.tencent.android.pad.news.News"
					.equals(className)) {
				return 167;
			} else if ("com.tencent.android.pad.music.QQMusicWidget"
					.equals(className)) {
				return 168;
			}
		}
		
		return 0;
	}
	
	/**
	 * Host view whose error state inflates the app's appwidget_error layout.
	 */
	static class WidgetHostView extends AppWidgetHostView {
		
		public WidgetHostView(Context context, int animationIn, int animationOut) {
			super(context, animationIn, animationOut);
		}
		
		public WidgetHostView(Context context) {
			super(context);
		}

		@Override
		protected View getErrorView() {
			return LayoutInflater.from(getContext()).inflate(
						ResourceIds.LayoutIds.appwidget_error, null);
		}
		
	}
}
