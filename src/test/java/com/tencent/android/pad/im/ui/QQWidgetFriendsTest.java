/*
 * Checks the friends tab of the QQ widget on a logged-in desktop: the group headers, one buddy's
 * row, the avatar cache, and how the counts change when that buddy logs in elsewhere, turns
 * invisible and sends a message. Rows are read by asking the ExpandableListAdapter for fresh
 * views, so the checks do not depend on what the list has laid out. The second login's socket is
 * kept for the status change and the message, and is closed at the end.
 */
package com.tencent.android.pad.im.ui;

import static com.tencent.android.pad.im.ui.ImStandIn.text;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.paranoid.cache.FileCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.net.Socket;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class QQWidgetFriendsTest {

	/** Groups as "name(online/total)", a buddy by remark with signature and avatar; a buddy logging in shows; an invisible buddy's message shows it online for a minute. */
	@Test
	public void friendsTabShowsTheBuddyListAndABuddyComingOnline() throws Exception {
		QQWidget widget = (QQWidget) ImStandIn.desktopLoggedIn().findWidgetByClass(QQWidget.class.getName());
		ExpandableListView list = widget.findViewById(ViewIds.friendlist_popupwin);
		ExpandableListAdapter friends = list.getExpandableListAdapter();
		// Four groups; group 2 is 同事, whose header counts 0 online out of 2.
		assertEquals(4, friends.getGroupCount());
		// The header text must match exactly, including two leading spaces and a trailing
		// full-width space.
		assertEquals("  同事(0/2)　", text(friends.getGroupView(2, false, null, list), ViewIds.friend_group_text));
		// Child 0 of group 2 is account 10002.
		View li = friends.getChildView(2, 0, false, null, list);
		assertEquals("the remark, not the nick 李四", "小李", text(li, ViewIds.friendlistTextView01));
		assertEquals("忙碌中", text(li, ViewIds.friendlistTextView02));
		// The row is measured, laid out and drawn at 300 by 60, so it asks for its avatar, which
		// the next line waits for.
		li.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		li.layout(0, 0, 300, 60);
		li.draw(new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)));
		// The avatar lands in the qq file cache under the buddy's uin.
		ImStandIn.await(() -> FileCache.getCacheFile("qq", "10002").length() > 0);

		// A second client logs in as 10002, and the widget must pick up the change.
		Socket other = ImStandIn.loginElsewhere("10002", "654321");
		ImStandIn.await(() -> text(friends.getGroupView(2, false, null, list), ViewIds.friend_group_text).equals("  同事(1/2)　"));
		// Group 0 counts online buddies, now one of one.
		assertEquals("  在线好友(1/1)　", text(friends.getGroupView(0, false, null, list), ViewIds.friend_group_text));
		// The row's third text names the client the buddy logged in with.
		assertEquals("  [QQ for Pad登录]", text(friends.getChildView(2, 0, false, null, list), ViewIds.friendlistTextView03));

		// invisible, the buddy looks offline; a message from it shows it online for a minute, then offline again
		ImStandIn.statusFrom(other, 40);
		// Status 40 is sent from the buddy's client, and the header must fall back to 0 online.
		ImStandIn.await(() -> text(friends.getGroupView(2, false, null, list), ViewIds.friend_group_text).equals("  同事(0/2)　"));
		ImStandIn.sendFrom(other, "10001", "hi");
		ListView recent = widget.findViewById(ViewIds.contact_ListView); // the message is in once its sender's row counts it
		// Waits until the sender's recent row shows one unread, so the message has been taken in
		// before the online count is checked.
		ImStandIn.await(() -> "1".equals(text(recent.getAdapter().getView(0, null, recent), ViewIds.unreadmsgCount)));
		ImStandIn.await(() -> text(friends.getGroupView(2, false, null, list), ViewIds.friend_group_text).equals("  同事(1/2)　"));
		// Advancing the main looper 61 seconds lets the minute run out, after which the buddy
		// counts as offline again.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertEquals("  同事(0/2)　", text(friends.getGroupView(2, false, null, list), ViewIds.friend_group_text));
		// Closing the socket ends the second client's login.
		other.close();
	}
}
