/*
 * A peer who is no buddy sends a temporary message through group 200001. The chat opened from the
 * message box must target a StrangerInfo, take a title from the stranger's name and group, show
 * the text, and carry a typed reply back to the peer. After the stranger is added as a friend and
 * writes again, the message box must still hold one session for uin 10006.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.android.pad.im.friend.ImManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A temporary session from someone who is no buddy, met in a group. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StrangerChatTest {

	@Test
	public void aStrangersMessageOpensAsAChatNamedWithTheStrangersInfoAndTheReplyGoesBack() throws Exception {
		ImStandIn.start();
		Chats.Peer qian = new Chats.Peer("10006", "pass6");
		Chats.loggedInDesktop();
		qian.sendTemp("10001", "200001", new MessageContent.MessageContentText("你好，我是群里的"));

		ListView box = Chats.messageBox();
		ChatFrameActivity chat = Chats.openFromMessageBox(ChatFrameActivity.class);
		ImStandIn.await(() -> chat.currentSession != null && chat.currentSession.target instanceof StrangerInfo);
		ImStandIn.await(() -> "钱八(项目组)".equals(chat.titleView.getText().toString()));
		// The expected string is the message text followed by one bar, the form Chats.shown
		// returns for a single text content.
		assertEquals("你好，我是群里的|", Chats.shown(chat));

		Chats.type(chat, "你好");
		assertEquals("你好", Chats.text(qian.receive().contents));

		// 钱八 made a buddy (as the add-friend screens do) writes again: the message box keeps one entry of the chat
		ImManager.getFriendsBo().addFriend((StrangerInfo) chat.currentSession.target);
		// The second message goes through the same group 200001 as the first, now that the sender
		// is a friend.
		qian.sendTemp("10001", "200001", new MessageContent.MessageContentText("加上了"));
		ImStandIn.await(() -> Chats.shown(chat).endsWith("加上了|"));
		// Counts entries by uin over the whole message box adapter, so a separate entry left over
		// from the temporary session would make it 2.
		int entries = 0;
		for (int i = 0; i < box.getAdapter().getCount(); i++) {
			if ("10006".equals(((MessageSession) box.getAdapter().getItem(i)).uin)) {
				entries++;
			}
		}
		assertEquals(1, entries);
	}
}
