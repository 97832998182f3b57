/*
 * Checks that the manifest's application is DesktopApplication and that a started desktop has a
 * container whose pager holds SCREEN_COUNT pages, a Workspace first, with page 0 current. Widgets
 * are found by class, and the page each sits on is taken from the parent of its window's decor
 * view. The buddy-list widget must be on page 0 and the zone widget on page 2.
 */
package com.tencent.android.pad.paranoid.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tencent.android.pad.DesktopApplication;
import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.ui.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DesktopStartTest {

	@Test
	public void desktopStartsFromManifestAndPlacesTheWidgetsOnItsPages() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof DesktopApplication);
		DesktopActivity desktop = DesktopHost.start();

		assertNotNull("the splash hands over to the desktop", desktop.getContainer());
		DesktopScroller pages = (DesktopScroller) desktop.getContainer().findViewById(ResourceIds.ViewIds.desktop);
		assertEquals(DesktopActivity.SCREEN_COUNT, pages.getChildCount());
		assertTrue(pages.getChildAt(0) instanceof Workspace);
		assertEquals(0, desktop.getCurrentScreenIndex());

		WidgetActivity buddyList = desktop.findWidgetByClass("com.tencent.android.pad.im.ui.QQWidget");
		assertNotNull(buddyList);
		// A widget's decor view is a direct child of its page, so indexOfChild gives the page
		// number; -1 would mean the widget is not on the pager.
		View page = (View) buddyList.getWindow().getDecorView().getParent();
		assertEquals("placed by the default layout", 0, pages.indexOfChild(page));
		WidgetActivity zone = desktop.findWidgetByClass("com.tencent.android.pad.appselector.QZoneWidget");
		assertNotNull(zone);
		assertEquals(2, pages.indexOfChild((View) zone.getWindow().getDecorView().getParent()));
	}
}
