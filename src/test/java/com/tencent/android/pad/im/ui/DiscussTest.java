/*
 * A Robolectric test that takes a discussion through its whole life in the UI against the server
 * ImStandIn runs. The buddy widget's add-discussion button opens the member picker, two buddies
 * are ticked and confirmed, and a third is added from the chat window. The title is then renamed
 * through a dialog, and the discussion is quit. pick, drawn and find share one search of the
 * picker list by uin; the first two differ only in whether the row is clicked.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.adapter.FriendSelectAdapter;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.qplus.data.DiscussInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A discussion created from the buddy widget, a member added, renamed, quit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DiscussTest {

	@Test
	public void createAddAMemberRenameAndQuit() throws Exception {
		// Starts the server and the desktop and logs 10001 in, returning only once the buddy list
		// is in.
		DesktopActivity desktop = ImStandIn.desktopLoggedIn();
		((QQWidget) desktop.findWidgetByClass(QQWidget.class.getName())).findViewById(ViewIds.qqwidget_adddiscuss).performClick();
		FriendSelectActivity select = Chats.started(FriendSelectActivity.class);
		pick(select, "10002");
		pick(select, "10003");
		// Drawing the row again from the adapter checks that the tick comes from the picker's
		// state and not from the clicked view.
		assertEquals("a picked buddy's row, drawn anew, keeps its tick", View.VISIBLE,
				drawn(select, "10002").findViewById(ViewIds.friend_select_list_check).getVisibility());
		select.findViewById(ViewIds.select_friends_ok_btn).performClick();

		ChatFrameActivity chat = Chats.started(ChatFrameActivity.class);
		// Waits until the window's session has a discussion as its target before reading the
		// member line.
		ImStandIn.await(() -> chat.currentSession != null && chat.currentSession.target instanceof DiscussInfo);
		assertEquals("李四、王五 已加入讨论组", chat.memberListText.getText().toString());

		chat.findViewById(ViewIds.add_to_discuss).performClick();
		// pick looks for the picker list under the chat window itself, where the add-member button
		// shows it.
		pick(chat, "10004");
		chat.findViewById(ViewIds.select_friends_ok_btn).performClick();
		ImStandIn.await(() -> "赵六 已加入讨论组".equals(chat.memberListText.getText().toString()));

		// Clears earlier dialogs so that the await below can only return the dialog the title tap
		// brings up.
		ShadowDialog.reset();
		chat.titleView.performClick();
		AlertDialog rename = ImStandIn.await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
		// The name field is the first child of the dialog's custom view.
		EditText name = (EditText) ((android.view.ViewGroup) rename.findViewById(android.R.id.custom)).getChildAt(0);
		name.setText("周末爬山");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ImStandIn.await(() -> "周末爬山".equals(chat.titleView.getText().toString()));

		chat.findViewById(ViewIds.chatwin_discuss_quit).performClick();
		ImStandIn.await(() -> "已退出讨论组".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Ticks the buddy in the member picker of that screen. */
	private static void pick(Activity screen, String uin) {
		find(screen, uin, true);
	}

	/** The buddy's row in the member picker of that screen, drawn anew. */
	private static View drawn(Activity screen, String uin) {
		return find(screen, uin, false);
	}

	/**
	 * Matches children by the uin of their FriendSelectAdapter.Buddy and builds the row view anew
	 * each time. When clicking, the group is expanded first so the child has a flat position, and
	 * the click goes through performItemClick as a tap would. An unknown uin ends the test with an
	 * AssertionError.
	 */
	private static View find(Activity screen, String uin, boolean click) {
		ExpandableListView list = screen.findViewById(ViewIds.chatwin_select_friend_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (uin.equals(((FriendSelectAdapter.Buddy) adapter.getChild(g, c)).uin)) {
					View row = adapter.getChildView(g, c, false, null, list);
					if (click) {
						list.expandGroup(g);
						list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					}
					return row;
				}
			}
		}
		throw new AssertionError("no buddy " + uin);
	}
}
