/*
 * Checks a chat in both directions: a typed message reaches the peer, and the peer's reply is
 * shown. It copies the reply's text through its long-press menu, and copies a selection of the
 * input through the input's own menu. It finally shows that a blank input is not sent, because the
 * next message the peer gets is the one typed after it.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;

import com.tencent.android.pad.im.MessageContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A chat with a buddy opened from the desktop's buddy widget, the buddy a second account; a message's text and a selection of the input copied. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ChatTest {

	@Test
	public void sendsAndReceivesTextWithABuddyCopiesAMessageAndLeavesAnEmptyInputUnsent() throws Exception {
		ImStandIn.start();
		Chats.Peer li = new Chats.Peer("10002", "654321");
		ChatFrameActivity chat = Chats.openFromBuddyList(Chats.loggedInDesktop(), "小李");
		ImStandIn.await(() -> chat.currentSession);
		assertEquals("小李", chat.titleView.getText().toString());

		Chats.type(chat, "你好");
		assertEquals("你好", Chats.text(li.receive().contents));
		li.send(0, "10001", new MessageContent.MessageContentText("在呢"));
		ImStandIn.await(() -> Chats.shown(chat).equals("你好|在呢|"));

		ListView rows = chat.messageListView;
		// The three children are the header and the two messages, so child 2 is the reply.
		ImStandIn.await(() -> rows.getChildCount() == 3); // the header and the two messages
		rows.getChildAt(2).performLongClick();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The first menu entry copies the message text to the clipboard.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		assertEquals("在呢", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		chat.msgEditText.setText("你好世界");
		chat.msgEditText.requestFocus();
		// Selection 2 to 4 covers the last two of the four characters, so the clipboard must hold
		// exactly those two.
		chat.msgEditText.setSelection(2, 4);
		chat.msgEditText.onTextContextMenuItem(4); // the input's 复制 of its selection
		assertEquals("世界", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		// Three spaces count as blank. If they were sent, the peer's next receive would get them,
		// not the word typed after.
		Chats.type(chat, "   ");
		Chats.type(chat, "再见");
		assertEquals("the blank input went nowhere", "再见", Chats.text(li.receive().contents));
	}
}
