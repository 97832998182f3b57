/*
 * Finds the News widget on a desktop from DesktopHost and drives it through the load-error state,
 * its headline list, the reload button, an article and the overview. Robolectric's main looper is
 * idled by hand to let timers and animations run. NewsServer is started only after the first
 * failure, and stopped in a finally block whatever the outcome. Touch input comes from synthetic
 * MotionEvents whose timestamps set the swipe speed, and each page is read through the one visible
 * child of the PageFlipper.
 */
package com.tencent.android.pad.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;
import com.tencent.android.pad.paranoid.ui.Frame;
import com.tencent.android.pad.paranoid.ui.PageFlipper;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.android.pad.paranoid.ui.URLImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.news.NewsServer;

/**
 * The news widget: with the news stand-in down it shows the load error; once it is up, retry brings the
 * headlines, which advance by themselves and reload; a headline opens the article with its picture and its
 * neighbours to swipe to, and "more" opens the overview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class NewsWidgetTest {

	@Test
	public void headlinesArticlesOverviewAndTheErrorState() throws Exception {
		DesktopActivity desktop = DesktopHost.start();
		News news = (News) desktop.findWidgetByClass(News.class.getName());
		ViewGroup content = ((Frame) news.findViewById(R.id.News_Frame)).getContentContainer();
		// No news server is listening yet, so loading fails; await returns the Load_Error view
		// once it is non-null.
		View error = ImStandIn.await(() -> content.findViewById(R.id.Load_Error));
		NewsServer server = NewsServer.start(Paths.get("stubs/news/news.json"), "127.0.0.1", 18100);
		try {
			error.findViewById(R.id.Error_Layout_Refresh).performClick();
			// The lambda yields null until the content's first child is a ListView, so await
			// returns the list itself.
			ListView headlines = ImStandIn.await(() -> content.getChildAt(0) instanceof ListView ? (ListView) content.getChildAt(0) : null);
			assertEquals("城市地铁新线今日开通试运营", ((Map<?, ?>) headlines.getAdapter().getItem(0)).get("title"));
			// 15 seconds of looper time let the widget's own timer advance the headlines; the test
			// expects selectedPosition 1 afterwards.
			ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
			assertEquals(1, news.selectedPosition);

			View reload = news.findViewById(R.id.button_reload);
			reload.performClick();
			// The progress view is checked right after the click, before any looper work runs; the
			// wait after it ends when loading is over and the reload button is back.
			assertEquals(View.VISIBLE, news.findViewById(R.id.stat_progress).getVisibility());
			ImStandIn.await(() -> reload.getVisibility() == View.VISIBLE);

			// The clicked row is at position 5 with id 5; the article activity is built from the
			// intent the click started.
			headlines.performItemClick(null, 5, 5);
			NewsArticleActivity article = Robolectric.buildActivity(NewsArticleActivity.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			// Waits until the flipper holds more than one page, so the neighbouring articles have
			// been added.
			PageFlipper pages = ImStandIn.await(() -> {
				View v = ((ViewGroup) article.findViewById(R.id.content)).getChildAt(0);
				return v instanceof PageFlipper && ((PageFlipper) v).getChildCount() > 1 ? (PageFlipper) v : null;
			});
			assertEquals("the newer article before it, the older ones after", 4, pages.getChildCount());
			assertEquals("今夏高温来得早 气象部门提醒防暑", shownText(pages, R.id.Article_Title));
			assertEquals("正午的街头", shownText(pages, R.id.Article_Pic_Exp));
			URLImageView picture = shown(pages).findViewById(R.id.Article_Pic);
			assertTrue(((PreviewDrawable) picture.getDrawable()).getUrl().endsWith("/pic/n2-0.png"));
			pages.endDrag(2);
			assertEquals("社区图书馆延长开放时间", shownText(pages, R.id.Article_Title));
			// At 500 ms a step the 260 px swipe takes 3000 ms, about 87 px/s; at 10 ms a step it
			// takes 60 ms, about 4333 px/s.
			swipeLeft(pages, 500);
			assertEquals("a slow short swipe leaves the article", "社区图书馆延长开放时间", shownText(pages, R.id.Article_Title));
			swipeLeft(pages, 10);
			assertEquals("a quick one flips on", "老城区改造方案公开征求意见", shownText(pages, R.id.Article_Title));

			((ViewGroup) reload.getParent().getParent()).getChildAt(0).performClick();
			NewsOverviewActivity overview = Robolectric.buildActivity(NewsOverviewActivity.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			ImStandIn.await(() -> overview.findViewById(R.id.Top_news_head_line) != null);
			assertEquals("城市地铁新线今日开通试运营", ((TextView) overview.findViewById(R.id.Top_news_head_line)).getText().toString());
		} finally {
			server.stop();
		}
	}

	/** A swipe of 260 px to the left across the shown page: past the drag threshold at once, then four steps. */
	private static void swipeLeft(PageFlipper pages, long stepMillis) {
		// Runs pending main-looper work, and advances the clock, before the gesture reads its
		// start time.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		long t = SystemClock.uptimeMillis();
		float y = pages.getHeight() / 2f;
		// The press lands at x 700 and the first move at 600, a jump of 100 px; the later moves
		// reach 560, 520, 480 and 440.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 700, y, 0));
		for (int i = 1; i <= 5; i++) {
			// Only the event times advance, by stepMillis each, so the speed the flipper measures
			// depends on stepMillis alone.
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t + stepMillis * i, MotionEvent.ACTION_MOVE, 640 - 40 * i, y, 0));
		}
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + stepMillis * 6, MotionEvent.ACTION_UP, 440, y, 0));
		// 40 rounds of 50 ms make 2 s of looper time; drawing each round gives frames to a flip
		// that advances when drawn.
		Canvas canvas = new Canvas(Bitmap.createBitmap(pages.getWidth(), pages.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			pages.draw(canvas);
		}
	}

	/**
	 * Returns the first visible child, or null when none is visible, in which case shownText
	 * throws a NullPointerException.
	 */
	private static View shown(PageFlipper pages) {
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
				return pages.getChildAt(i);
			}
		}
		return null;
	}

	private static String shownText(PageFlipper pages, int id) {
		return ((TextView) shown(pages).findViewById(id)).getText().toString();
	}
}
