/*
 * Switches the QQ widget's bottom tabs and checks the first rows of the group, discussion and
 * recent lists. It then sends messages from two other logged-in accounts and follows the recent
 * list's order and unread counts. row reads a fresh view from a list's adapter, while the later
 * checks read the list's child views, which show what is laid out on screen.
 */
package com.tencent.android.pad.im.ui;

import static com.tencent.android.pad.im.ui.ImStandIn.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.ViewFlipper;

import com.tencent.android.pad.ResourceIds.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class QQWidgetTabsTest {

	/**
	 * Set at the start of the test; row reads its lists from it.
	 */
	private QQWidget widget;

	/** Row 'position' of the list 'listId' as its adapter shows it, read at the view 'id'. */
	private String row(int listId, int position, int id) {
		ListView list = widget.findViewById(listId);
		return text(list.getAdapter().getView(position, null, list), id);
	}

	/**
	 * The tab buttons show groups, discussions and recent contacts; a new message puts its sender on top, and each further
	 * message from it raises the unread count in its row.
	 */
	@Test
	public void groupDiscussionAndRecentTabsAndANewMessageOnTop() throws Exception {
		widget = (QQWidget) ImStandIn.desktopLoggedIn().findWidgetByClass(QQWidget.class.getName());
		ViewFlipper tabs = widget.findViewById(ViewIds.popupwin_vf);
		// Each tab button moves popupwin_vf to its child: 1 for groups, 2 for discussions, 3 for
		// recent contacts.
		widget.findViewById(ViewIds.bottom_btn_group_list).performClick();
		assertEquals(1, tabs.getDisplayedChild());
		assertEquals("项目组", row(ViewIds.grouplist_popupwin, 0, ViewIds.grouplistTextView01));
		widget.findViewById(ViewIds.bottom_btn_discuss_list).performClick();
		assertEquals(2, tabs.getDisplayedChild());
		assertEquals("周末聚餐", row(ViewIds.discusslist_popupwin, 0, ViewIds.discusslist_item_discussName));
		widget.findViewById(ViewIds.bottom_btn_contact_list).performClick();
		assertEquals(3, tabs.getDisplayedChild());
		ListView recent = widget.findViewById(ViewIds.contact_ListView);
		// Before any message the recent list holds two rows: 小李, then 项目组.
		assertEquals(2, recent.getAdapter().getCount());
		assertEquals("小李", row(ViewIds.contact_ListView, 0, ViewIds.friendlistTextView01));
		assertEquals("项目组", row(ViewIds.contact_ListView, 1, ViewIds.friendlistTextView01));

		// Account 10005 (孙七) logs in elsewhere and writes; being new to the list, it adds a third
		// row at the top with one unread.
		Socket sun = ImStandIn.loginElsewhere("10005", "pass5");
		ImStandIn.sendFrom(sun, "10001", "你好");
		ImStandIn.await(() -> recent.getAdapter().getCount() == 3);
		assertEquals("孙七", row(ViewIds.contact_ListView, 0, ViewIds.friendlistTextView01));
		assertEquals("unread", "1", row(ViewIds.contact_ListView, 0, ViewIds.unreadmsgCount));
		// more messages from the sender on top, then one from a buddy lower down, as the list's rows show them
		for (String unread : new String[] { "2", "3" }) {
			ImStandIn.sendFrom(sun, "10001", "在吗");
			// Reads getChildAt(0), the row drawn on screen, so the count is checked as it is
			// displayed.
			ImStandIn.await(() -> unread.equals(text(recent.getChildAt(0), ViewIds.unreadmsgCount)));
		}
		Socket li = ImStandIn.loginElsewhere("10002", "654321");
		ImStandIn.sendFrom(li, "10001", "你好");
		// A message from 小李 moves its row to the top with its own count of 1, while 孙七 keeps 3
		// below it.
		ImStandIn.await(() -> "小李".equals(text(recent.getChildAt(0), ViewIds.friendlistTextView01)));
		assertEquals("unread", "1", text(recent.getChildAt(0), ViewIds.unreadmsgCount));
		assertEquals("孙七", text(recent.getChildAt(1), ViewIds.friendlistTextView01));
		assertEquals("unread", "3", text(recent.getChildAt(1), ViewIds.unreadmsgCount));
		// Both extra logins are closed at the end of the test.
		li.close();
		sun.close();
	}
}
