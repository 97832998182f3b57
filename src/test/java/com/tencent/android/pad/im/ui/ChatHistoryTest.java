/*
 * Exchanges one message each way, opens the chat's history panel, and waits until it holds both
 * messages. It then long-presses the pull-for-more strip above them and clears the history through
 * the confirmation dialog. Clearing must empty both the chat's message list and the stored count
 * for the buddy, and the stored count is read through ImManagerImpExt.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.qplus.data.ImException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The history of a chat, and clearing it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ChatHistoryTest {

	@Test
	public void showsTheStoredMessagesAndClearsThem() throws Exception {
		ImStandIn.start();
		Chats.Peer li = new Chats.Peer("10002", "654321");
		ChatFrameActivity chat = Chats.openFromBuddyList(Chats.loggedInDesktop(), "小李");
		ImStandIn.await(() -> chat.currentSession);
		Chats.type(chat, "早");
		// Takes the sent message off the peer's side before the peer answers, so the next receive
		// elsewhere does not find it queued.
		li.receive();
		li.send(0, "10001", new MessageContent.MessageContentText("早上好"));
		// Chats.shown joins the displayed messages, each followed by "|", so this means both
		// messages in sending order.
		ImStandIn.await(() -> Chats.shown(chat).equals("早|早上好|"));

		chat.findViewById(ViewIds.chatwin_history_into_btn).performClick();
		ListView list = chat.findViewById(ViewIds.chatlog_history_ListView);
		Adapter history = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Two history messages but four list children, so two children are the extra views of the
		// wrapping HeaderViewListAdapter.
		ImStandIn.await(() -> history.getCount() == 2 && list.getChildCount() == 4);
		// a long press on the pull-for-more strip above the messages is no press on a message
		long t = SystemClock.uptimeMillis();
		// y = 4 touches the strip at the top of the list. Down, then a second of main looper time,
		// then up with the first down time, forms a long press.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 4, 0));
		// One second is longer than the platform's long-press timeout, so the long press fires
		// while the finger is still down.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 4, 0));

		chat.findViewById(ViewIds.chatwin_delhistory_content_ly).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The screen and the store are checked separately, because clearing the adapter alone
		// would leave the stored messages.
		ImStandIn.await(() -> chat.messageAdapter.getCount() == 0);
		ImStandIn.await(() -> {
			try {
				// getChatMessageCount throws the checked ImException, which the await lambda
				// cannot throw, so it is rethrown as an AssertionError.
				return ImManagerImpExt.getInstance().getChatMessageCount("10002") == 0;
			} catch (ImException e) {
				throw new AssertionError(e);
			}
		});
	}
}
