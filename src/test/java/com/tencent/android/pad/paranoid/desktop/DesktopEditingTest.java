/*
 * Drives the desktop with real touch events to check that editing its layout works and is kept.
 * The test moves to the second page and drags the widget found there onto the delete zone. It then
 * returns to the first page and carries the user card over the next-page arrow. Last, it destroys
 * the activity and starts a new one to read the layout back. The helpers turn views into window
 * points and send a down, moves and an up through dispatchTouchEvent, settling after each step so
 * timers and scroll animations run.
 */
package com.tencent.android.pad.paranoid.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.ActivityThread;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.android.pad.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A long press lifts a widget; dropped on the delete zone it leaves the desktop, carried
 * over the next-page arrow it lands on the next page, and the desktop started again shows the
 * layout kept in DesktopProvider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DesktopEditingTest {

	@Test
	public void dragToDeleteAndToTheNextPageAndKeepTheLayout() {
		DesktopActivity desktop = DesktopHost.start();
		View pages = desktop.getContainer().findViewById(ResourceIds.ViewIds.desktop);
		View next = desktop.getContainer().findViewById(ResourceIds.ViewIds.Next_Screen);
		// The deleted widget is found only after the pager has moved to page 1, and settle lets
		// the scroll finish before any view position is read.
		next.performClick();
		PagesTest.settle();
		View music = decorOf(desktop, "com.tencent.android.pad.music.QQMusicWidget");
		// The deleted widget's centre is kept so the card can later be released over the spot it
		// frees on that page.
		int[] free = centre(music);
		drag(desktop, music, desktop.getContainer().findViewById(ResourceIds.ViewIds.DeleteZone));
		assertNull(desktop.findWidgetByClass("com.tencent.android.pad.music.QQMusicWidget"));
		assertNull(music.getParent());
		assertEquals("已删除“QQ音乐”", ShadowToast.getTextOfLatestToast());

		desktop.getContainer().findViewById(ResourceIds.ViewIds.Previous_Screen).performClick();
		PagesTest.settle();
		View card = decorOf(desktop, "com.tencent.android.pad.im.ui.UserWidget");
		// The card passes over the next-page arrow, which turns the page while the finger is still
		// down. It is then released at the saved point, so it lands on page 1.
		drag(desktop, card, next, free);
		assertEquals(1, desktop.getCurrentScreenIndex());
		assertEquals(((android.view.ViewGroup) pages).getChildAt(1), card.getParent());

		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnDestroy(desktop);
		// This desktop is a new instance built after the old one was destroyed, so its layout
		// comes from what was stored, not from the old views.
		DesktopActivity again = DesktopHost.start();
		android.view.ViewGroup pagesAgain = (android.view.ViewGroup) again.getContainer().findViewById(ResourceIds.ViewIds.desktop);
		assertEquals(1, pagesAgain.indexOfChild((View) decorOf(again, "com.tencent.android.pad.im.ui.UserWidget").getParent()));
		assertNull("a deleted widget stays off the desktop", again.findWidgetByClass("com.tencent.android.pad.music.QQMusicWidget"));
	}

	private static View decorOf(DesktopActivity desktop, String widget) {
		return desktop.findWidgetByClass(widget).getWindow().getDecorView();
	}

	/**
	 * The centre is in window coordinates. For example, a view at (100, 40) that is 200 wide and
	 * 120 tall gives (200, 100); integer division drops odd halves.
	 */
	private static int[] centre(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new int[] { at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2 };
	}

	/** Long press on a view, then the finger goes over the given views in turn and lifts on the last. */
	private static void drag(DesktopActivity desktop, View from, Object... over) {
		// Settling after the down lets the long press fire in simulated time, and the one-pixel
		// move that follows starts the drag.
		int[] at = centre(from);
		long down = SystemClock.uptimeMillis();
		desktop.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		PagesTest.settle();
		desktop.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, at[0] + 1, at[1] + 1, 0));
		PagesTest.settle();
		for (Object target : over) {
			// A target is either a View, whose centre is used, or an int[] point; anything else
			// fails the cast.
			at = target instanceof View ? centre((View) target) : (int[]) target;
			desktop.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, at[0], at[1], 0));
			PagesTest.settle();
		}
		// The up is sent at the last target reached. With no targets it is sent at the start
		// centre, because the one-pixel move never changes at.
		desktop.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
		PagesTest.settle();
	}
}
