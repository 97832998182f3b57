package com.tencent.android.pad.paranoid.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.android.pad.DesktopApplication;
import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.ui.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DesktopStartTest {

	/** Starts the launcher as the device would and waits for the splash's background work. */
	static DesktopActivity startDesktop() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<DesktopActivity> controller = Robolectric.buildActivity(DesktopActivity.class, launch).setup();
		for (int i = 0; i < 50 && controller.get().getContainer() == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.yield();
		}
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	@Test
	public void desktopStartsFromManifestAndShowsItsPages() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof DesktopApplication);
		DesktopActivity desktop = startDesktop();

		assertNotNull("the splash hands over to the desktop", desktop.getContainer());
		DesktopScroller pages = (DesktopScroller) desktop.getContainer().findViewById(ResourceIds.ViewIds.desktop);
		assertEquals(DesktopActivity.SCREEN_COUNT, pages.getChildCount());
		assertTrue(pages.getChildAt(0) instanceof Workspace);
		assertEquals(0, desktop.getCurrentScreenIndex());
	}
}
