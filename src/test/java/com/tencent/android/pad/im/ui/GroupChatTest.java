/*
 * A Robolectric test in which 10001 chats in group 200001 and in discussion 900001, where the
 * second account 10002 is a member. In both, each side's message must reach the other and both
 * must show in order. The group's member grid must also fill with three.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.qplus.data.GroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A group and a discussion opened from their tabs of the buddy widget, a member the second account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class GroupChatTest {

	@Test
	public void chatsInAGroupAndADiscussionAndListsTheGroupsMembers() throws Exception {
		ImStandIn.start();
		Chats.Peer li = new Chats.Peer("10002", "654321");
		DesktopActivity desktop = Chats.loggedInDesktop();
		ChatFrameActivity chat = Chats.openFromTab(desktop, ViewIds.bottom_btn_group_list, ViewIds.grouplist_popupwin);
		ImStandIn.await(() -> chat.currentSession != null && chat.currentSession.target instanceof GroupInfo);
		assertEquals("项目组", chat.titleView.getText().toString());
		Chats.type(chat, "大家好");
		assertEquals("大家好", Chats.text(li.receive().contents));
		li.send(1, "200001", new MessageContent.MessageContentText("好"));
		ImStandIn.await(() -> Chats.shown(chat).equals("大家好|好|"));

		chat.findViewById(ViewIds.chatwin_finfo_into_btn).performClick();
		GridView members = chat.findViewById(ViewIds.chatwin_groupmember_GridView);
		// The grid fills as members load, so the count is awaited.
		ImStandIn.await(() -> members.getAdapter().getCount() == 3);

		// The return value isn't needed: the chat window is single, so the same activity now shows
		// the discussion.
		Chats.openFromTab(desktop, ViewIds.bottom_btn_discuss_list, ViewIds.discusslist_popupwin);
		ImStandIn.await(() -> "周末聚餐".equals(chat.titleView.getText().toString()));
		Chats.type(chat, "周六见");
		assertEquals("周六见", Chats.text(li.receive().contents));
		li.send(3, "900001", new MessageContent.MessageContentText("好的"));
		ImStandIn.await(() -> Chats.shown(chat).equals("周六见|好的|"));
	}
}
