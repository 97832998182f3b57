/*
 * Checks page turning, full screen, rotation and full screen kept across a restart on one desktop.
 * swipe sends a ten-step horizontal finger move, and settle steps the simulated clock and the
 * looper so the scroll animation finishes. fullScreenController is static on DesktopActivity, so
 * its state is shared by every desktop instance. That is what the final restart relies on.
 */
package com.tencent.android.pad.paranoid.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.tencent.android.pad.R;
import com.tencent.android.pad.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.time.Duration;

/**
 * A finger swipe turns the desktop's page, a widget's button takes it to full screen and
 * back brings it home, turning the device lays the pages out upright, and a desktop closed with a
 * widget full screen comes back with it full screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PagesTest {

	@Test
	public void swipeFullScreenAndRotate() {
		DesktopActivity desktop = DesktopHost.start();
		DesktopScroller pages = (DesktopScroller) desktop.getContainer().findViewById(ResourceIds.ViewIds.desktop);
		// Moving the finger from x 1100 to 150 drags the content left and shows the next page; the
		// reverse swipe returns to page 0.
		swipe(desktop, 1100, 150);
		assertEquals(1, desktop.getCurrentScreenIndex());
		swipe(desktop, 150, 1100);
		assertEquals(0, desktop.getCurrentScreenIndex());

		DesktopWidgetActivity buddies = (DesktopWidgetActivity) desktop.findWidgetByClass("com.tencent.android.pad.im.ui.QQWidget");
		View widget = buddies.getWindow().getDecorView();
		buddies.getButton().performClick();
		// In full screen the widget's decor view is moved into the controller's container and the
		// desktop decoration is hidden. Back reverses both, returning the view to page 0.
		assertTrue(DesktopActivity.fullScreenController.isFullScreen());
		assertSame(DesktopActivity.fullScreenController.getContainer(), widget.getParent());
		assertFalse(desktop.isDecorationShown());
		desktop.onBackPressed();
		assertFalse(DesktopActivity.fullScreenController.isFullScreen());
		assertSame(pages.getChildAt(0), widget.getParent());
		assertTrue(desktop.isDecorationShown());

		WidgetActivity card = desktop.findWidgetByClass("com.tencent.android.pad.im.ui.UserWidget");
		((Activity) card).findViewById(R.id.weatherLayout).performClick();
		PopupWindow weather = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(weather.isShowing());
		// Changing the qualifiers alone does not lay out again. The configuration change is
		// delivered by hand, dispatchResized makes the window take the new size, and idling runs
		// the layout.
		RuntimeEnvironment.setQualifiers("w800dp-h1280dp-port-mdpi");
		desktop.onConfigurationChanged(desktop.getResources().getConfiguration());
		Shadow.<ShadowViewRootImpl>extract(desktop.getWindow().getDecorView().getParent()).callDispatchResized();
		ShadowLooper.idleMainLooper();
		assertEquals(800, pages.getWidth());
		// 0.3 of the new 800-pixel page width is 240 pixels at mdpi, with 2 pixels of slack for
		// rounding.
		assertEquals("the widget keeps its share of the page", 0.3f * 800, widget.getWidth(), 2);
		assertFalse("the weather popup placed for the old shape closes", weather.isShowing());

		// The widget goes full screen again before the destroy, so the new desktop must start with
		// it in the controller's container.
		buddies.getButton().performClick();
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnDestroy(desktop);
		DesktopActivity again = DesktopHost.start();
		assertTrue(DesktopActivity.fullScreenController.isFullScreen());
		assertSame(DesktopActivity.fullScreenController.getContainer(),
				again.findWidgetByClass("com.tencent.android.pad.im.ui.QQWidget").getWindow().getDecorView().getParent());
	}

	/** A finger drawn across the desktop from one x to another, half way up. */
	private static void swipe(DesktopActivity desktop, int fromX, int toX) {
		// Moves are 20 ms apart with x interpolated. From 1100 to 150 step i is at 1100 - 95i,
		// that is 1005, 910, … 150, and the up follows at down + 220. y 400 is half of the 800
		// height.
		long down = SystemClock.uptimeMillis();
		desktop.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		for (int i = 1; i <= 10; i++) {
			desktop.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10f, 400, 0));
		}
		desktop.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, toX, 400, 0));
		settle();
	}

	/** Frames go by: the pages' scroll animation posts itself once a frame until it is done. */
	static void settle() {
		// Each round advances the clock 5 ms and runs one task, so 200 rounds cover 1 second of
		// simulated time. A scroll longer than that, or one needing more than 200 tasks, would not
		// finish.
		for (int i = 0; i < 200; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(5));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}
}
