/*
 * Opens two buddy chats from the desktop and checks that they become two tabs of one chat window.
 * A message to the background tab raises that tab's unread count, and selecting the tab shows the
 * message and clears the count. Closing both tabs leaves a single tab and then finishes the
 * window.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Several chats as tabs of the one chat window, their unread counts, switching and closing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ChatTabsTest {

	/** A tap on the close mark at the right end of the selected tab. */
	private static void tapClose(View tab) {
		// The touch lands 5 pixels in from the tab's right edge and 5 from its top. Both events
		// share one down time, and the up comes 50 ms later, so it counts as a tap, not a long
		// press.
		long t = SystemClock.uptimeMillis();
		tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, tab.getWidth() - 5, 5, 0));
		tab.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, tab.getWidth() - 5, 5, 0));
	}

	@Test
	public void opensChatsAsTabsCountsUnreadInTheOthersAndSwitchesAndClosesThem() throws Exception {
		ImStandIn.start();
		Chats.Peer li = new Chats.Peer("10002", "654321");
		DesktopActivity desktop = Chats.loggedInDesktop();
		ChatFrameActivity chat = Chats.openFromBuddyList(desktop, "小李");
		ImStandIn.await(() -> chat.currentSession);
		MessageSession withLi = chat.currentSession;
		// Opening a second buddy returns the same activity instance as the first.
		assertTrue("one window", chat == Chats.openFromBuddyList(desktop, "孙七"));
		// Waits for both the second tab and the switch to it, since the session changes
		// asynchronously.
		ImStandIn.await(() -> chat.chatFrame.getTabCount() == 2 && chat.currentSession != withLi);
		assertEquals("孙七", chat.titleView.getText().toString());

		li.send(0, "10001", new MessageContent.MessageContentText("在吗"));
		// The message goes to the chat in the background tab, which counts it as unread.
		ImStandIn.await(() -> withLi.getUnReadCount() == 1);

		chat.chatFrame.getTabView(0).performClick();
		assertEquals(withLi, chat.currentSession);
		// Selecting the tab both shows the message and clears the unread count.
		ImStandIn.await(() -> withLi.getUnReadCount() == 0 && Chats.shown(chat).equals("在吗|"));

		// Closing the first tab leaves the other one selected, with its title shown.
		tapClose(chat.chatFrame.getTabView(0));
		assertEquals(1, chat.chatFrame.getTabCount());
		assertEquals("孙七", chat.titleView.getText().toString());
		tapClose(chat.chatFrame.getTabView(0));
		assertTrue("the last tab closes the window", chat.isFinishing());
	}
}
