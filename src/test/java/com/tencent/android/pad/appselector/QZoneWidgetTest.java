/*
 * Checks the zone widget on the desktop against ZoneServer: after login the test waits for the
 * feed list, loads one more page from the footer and then refreshes from the header. The feed is
 * read from the static QZoneWidget.feedList, so counts carry over from step to step. That gives 22
 * after the first load, 26 once the footer reports everything is fetched, and still 26 after a
 * refresh that puts a newly added mood first.
 */
package com.tencent.android.pad.appselector;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.zone.ZoneServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class QZoneWidgetTest {

	/** The friends' feed after login, its next page from the footer, and a new mood brought in by the header's refresh. */
	@Test
	public void showsTheFriendsFeedLoadsMoreAndRefreshes() throws Exception {
		ImStandIn.start();
		ZoneServer zone = ZoneServer.start(18310);
		DesktopActivity desktop = DesktopHost.start();
		QZoneWidget widget = (QZoneWidget) desktop.findWidgetByClass(QZoneWidget.class.getName());
		ImStandIn.loginFromDesktop(desktop, "10001", "123456");
		ListView list = ImStandIn.await(() -> widget.findViewById(R.id.qzone_home_page_listview));
		TextView more = widget.bottomButton.findViewById(R.id.wblog_get_more);
		assertEquals(22, list.getAdapter().getCount());
		assertEquals("查看更多", more.getText().toString());
		assertEquals("孙七", QZoneWidget.feedList.getItem(0).getNick());

		widget.bottomButton.performClick();
		ImStandIn.await(() -> "已拉取全部".equals(more.getText().toString()));
		assertEquals(26, QZoneWidget.feedList.size());

		// The mood is added on the server side for account 10002, so only the header's refresh can
		// bring it into the widget.
		zone.addMood(10002, "刚到家");
		widget.topButton.performClick();
		ImStandIn.await(() -> "李四".equals(QZoneWidget.feedList.getItem(0).getNick()));
		assertEquals("as many as were shown", 26, QZoneWidget.feedList.size());
	}
}
