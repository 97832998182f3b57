/*
 * Types queries into the QQ widget's search field and reads the popup they open. The popup comes
 * from Robolectric's record of the latest popup window, and its one list is reused for every
 * query, each check waiting for the first row to change. A query with no match must show
 * no_result_view, hide the list and leave its adapter empty.
 */
package com.tencent.android.pad.im.ui;

import static com.tencent.android.pad.im.ui.ImStandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.android.pad.ResourceIds.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class QQWidgetSearchTest {

	/**
	 * A name part, a group number, a buddy number or a name's pinyin lists what matches ("name (number)"); no
	 * match shows the popup's empty result.
	 */
	@Test
	public void searchPopupListsMatchesAndTheEmptyResult() throws Exception {
		QQWidget widget = (QQWidget) ImStandIn.desktopLoggedIn().findWidgetByClass(QQWidget.class.getName());
		EditText search = widget.findViewById(ViewIds.et_search_friend);
		search.setText("小");
		// The popup appears only after the first text is typed, so it is looked up then.
		PopupWindow popup = ImStandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		ImStandIn.await(popup::isShowing);
		ListView results = popup.getContentView().findViewById(ViewIds.list_view_searchfriend);
		// Only 小李 matches 小.
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("小李 (10002)", text(results.getAdapter().getView(0, null, results), ViewIds.search_pop_textview));

		// Each pair is the text typed and the first row expected: a group number, a buddy number,
		// then pinyin for a buddy and for a group.
		for (String[] typed : new String[][] { { "300001", "项目组 (300001)" }, { "10005", "孙七 (10005)" },
				{ "xiaoli", "小李 (10002)" }, { "xiangmu", "项目组 (300001)" } }) {
			search.setText(typed[0]);
			// Polled, because the adapter's rows change some time after the text is set.
			ImStandIn.await(() -> text(results.getAdapter().getView(0, null, results), ViewIds.search_pop_textview).equals(typed[1]));
		}

		// No buddy or group has this name.
		search.setText("老王");
		View none = popup.getContentView().findViewById(ViewIds.no_result_view);
		ImStandIn.await(() -> none.getVisibility() == View.VISIBLE);
		// Once the empty result shows, the list itself must be hidden.
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(0, results.getAdapter().getCount());
	}
}
