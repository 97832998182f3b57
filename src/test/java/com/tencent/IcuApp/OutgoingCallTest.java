/*
 * Places two calls from the chat window with 10002 through the call helper, which also plays
 * 10002's accept. The first is a video call the user ends after choosing voice for the next one.
 * The second must go out as a voice call, show the voice background without video views, and end
 * from 10002's side, and each ending must leave its own chat notice.
 */
package com.tencent.IcuApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class OutgoingCallTest {

	/**
	 * From the chat with 10002: 视频 -> the call dialog -> the prepare screen; 10002 accepts, the call screen shows; the
	 * user ticks 语音通话 for the next call and hangs up. The next call is a voice call, which 10002 ends.
	 */
	@Test
	public void videoCallThenVoiceCallFromTheChat() throws Exception {
		ImStandIn.start();
		ImStandIn.loginFromDesktop(DesktopHost.start(), "10001", "123456");
		CallPeer peer = new CallPeer("10002", "654321");
		ChatFrameActivity chat = Robolectric.buildActivity(ChatFrameActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChatFrameActivity.class).putExtra("fuin", "10002")).setup().get();

		// Service 0 is the video request body the helper expects 10002 to receive.
		ActivityController<ICUActivity> screen = call(chat, peer, 0);
		ICUActivity call = screen.get();
		assertTrue("the video views", call.localView != null && call.glesPeerView != null);
		// The voice item in the more popup sets the kind of the next call, not this one.
		call.findViewById(ResourceIds.ViewIds.icu_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(ResourceIds.ViewIds.voice_chat_item).performClick();
		call.findViewById(ResourceIds.ViewIds.icu_end_chat_ib).performClick();
		ImStandIn.await(call::isFinishing);
		screen.pause().stop().destroy();
		// The user's hang-up sends body 3, the same end body 10002 sends when it hangs up in the
		// second call.
		assertArrayEquals("stopped by the user", new byte[] { 3 }, peer.received(CallPeer.ENDED));
		CallPeer.notice("10002", "您已结束视频聊天，通话时长：");

		// Expecting request body 1 here is what proves the earlier voice choice carried over.
		screen = call(chat, peer, 1);
		call = screen.get();
		assertNull("no video in a voice call", call.localView);
		assertEquals(View.VISIBLE, call.findViewById(ResourceIds.ViewIds.voiceChatBg).getVisibility());
		peer.send(CallPeer.ENDED, 3);
		ImStandIn.await(call::isFinishing);
		screen.pause().stop().destroy();
		CallPeer.notice("10002", "对方已结束视频聊天，通话时长：");
	}

	/** Calls 10002 from the chat's 视频 and the dialog's video button; 10002 gets the request of that service and accepts. */
	private static ActivityController<ICUActivity> call(ChatFrameActivity chat, CallPeer peer, int service) throws Exception {
		// Waits for the chat's session with 10002 before clicking, so the action grid acts on a
		// live chat.
		ImStandIn.await(() -> ImManager.getSessionListener().getMessageSession("10002"));
		GridView actions = chat.findViewById(ResourceIds.ViewIds.more_action_layout);
		actions.performItemClick(null, 4, ResourceIds.DrawableIds.s0_chatwin_video);
		ShadowDialog.getLatestDialog().findViewById(ResourceIds.ViewIds.startVideo).performClick();
		ActivityController<IcuPrepareActivity> prepare = Robolectric.buildActivity(IcuPrepareActivity.class,
				ImStandIn.nextStarted(IcuPrepareActivity.class)).setup();
		// The one-byte request body must equal the service asked for: 0 for video, 1 for voice.
		assertArrayEquals(new byte[] { (byte) service }, peer.received(CallPeer.REQUEST));
		peer.send(CallPeer.ACCEPTED, 0);
		// The call screen's intent is read after the accept and before the prepare screen pauses.
		Intent screen = ImStandIn.nextStarted(ICUActivity.class);
		prepare.pause();
		return Robolectric.buildActivity(ICUActivity.class, screen).setup();
	}
}
