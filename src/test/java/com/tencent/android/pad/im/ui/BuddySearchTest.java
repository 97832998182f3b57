/*
 * Runs the add-friend search from start to finish. It sets a birthday on account 10006 in the
 * in-process server's store, searches that number from the desktop widget, opens the result's
 * detail screen and checks its name, place and age, then searches a nickname that has no match.
 * The server store is shared with the threads that answer requests, so the test locks it while
 * editing. Every check that depends on a server reply waits through ImStandIn.await instead of
 * asserting at once.
 */
package com.tencent.android.pad.im.ui;

import static com.tencent.android.pad.im.ui.ImStandIn.text;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

/** Find a person by number from the buddy widget. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BuddySearchTest {

	@Test
	@SuppressWarnings("unchecked")
	public void aNumberFindsThePersonAndShowsTheProfileAnUnknownOneDoesNotExist() throws Exception {
		DesktopActivity desktop = ImStandIn.desktopLoggedIn();
		// Thirty years and ten days back puts this year's birthday ten days in the past, so the
		// shown age is 30 on any day the test runs and never sits on the birthday itself.
		LocalDate birthday = LocalDate.now().minusDays(10).minusYears(30); // 钱八 turned 30 ten days ago
		// The lock on the store object keeps this edit from overlapping a server thread that reads
		// the same profile. The path is store, then accounts keyed by the long 10006, then that
		// account's profile map.
		Object store = ImStandIn.field(ImStandIn.server(), "store");
		synchronized (store) {
			((Map<String, Object>) ImStandIn.field(((Map<?, ?>) ImStandIn.field(store, "accounts")).get(10006L), "profile")).put("birthday", birthday.toString());
		}
		((QQWidget) desktop.findWidgetByClass(QQWidget.class.getName())).findViewById(ViewIds.qqwidget_addfriend).performClick();
		// The click on the widget's add-friend view is what starts the search screen, and the rest
		// of the test drives that started activity.
		BuddySearchActivity search = Chats.started(BuddySearchActivity.class);
		((EditText) search.findViewById(ViewIds.search_by_uin_edit)).setText("10006");
		search.findViewById(ViewIds.search_by_uin_btn).performClick();
		ListView results = search.resultList;
		// The search answer arrives asynchronously, so the list is read only once it holds exactly
		// one row.
		ImStandIn.await(() -> results.getAdapter().getCount() == 1);
		assertEquals("钱八", text(results.getAdapter().getView(0, null, results), ViewIds.buddySearchListTextView01));

		results.performItemClick(null, 0, 0);
		BuddyAddDetailActivity detail = Chats.started(BuddyAddDetailActivity.class);
		assertEquals("钱八", text(detail.getWindow().getDecorView(), ViewIds.buddy_add_detail_nick));
		// Place and age are read only after the add button turns enabled, which the test takes as
		// the moment the detail screen has its full profile.
		ImStandIn.await(() -> detail.findViewById(ViewIds.btn_buddy__detail_add).isEnabled());
		assertEquals("湖北", text(detail.getWindow().getDecorView(), ViewIds.textView_place));
		assertEquals("30", text(detail.getWindow().getDecorView(), ViewIds.textView_age));

		((EditText) search.findViewById(ViewIds.search_by_nick_edit)).setText("99999");
		search.findViewById(ViewIds.search_by_nick_btn).performClick();
		// The nickname box shares the screen and result list with the number search, so the empty
		// count also shows the earlier result was cleared.
		ImStandIn.await(() -> "您输入的昵称不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, results.getAdapter().getCount());
	}
}
