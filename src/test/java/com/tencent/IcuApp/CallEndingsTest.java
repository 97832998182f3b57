/*
 * Drives three calls with 10002 that end before any talk. It checks the chat notice each ending
 * leaves, that the request dialog closes, and the body of the end command 10001 sends to a third
 * caller while busy.
 */
package com.tencent.IcuApp;

import static org.junit.Assert.assertArrayEquals;

import android.content.Intent;

import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.paranoid.DesktopManager;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CallEndingsTest {

	/**
	 * Calls that end before they start: 10002 refuses the user's call; 10002 gives up its own call while it rings;
	 * 10005 calls while the user talks with 10002 and is refused as in use.
	 */
	@Test
	public void refusedCancelledAndBusy() throws Exception {
		ImStandIn.start();
		ImStandIn.loginFromDesktop(DesktopHost.start(), "10001", "123456");
		CallPeer peer = new CallPeer("10002", "654321");

		// The prepare screen is opened straight from an intent carrying the callee and the request
		// type, as an outgoing call.
		ActivityController<IcuPrepareActivity> prepare = Robolectric.buildActivity(IcuPrepareActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IcuPrepareActivity.class).putExtra("fuin", "10002")
						.putExtra("type", "send_video_request")).setup();
		// Waiting for the request frame makes sure the call went out before 10002 answers with an
		// end.
		peer.received(CallPeer.REQUEST);
		peer.send(CallPeer.ENDED, 4);
		CallPeer.notice("10002", "对方拒绝了您的视频聊天邀请");
		ImStandIn.await(prepare.get()::isFinishing);
		prepare.pause().stop().destroy();
		// the chat under it comes back to the front
		DesktopManager.getInstance().setFrontRunning(true);

		peer.send(CallPeer.REQUEST, 0);
		Robolectric.buildActivity(VideoDialogActivity.class, ImStandIn.nextStarted(VideoDialogActivity.class)).setup();
		peer.send(CallPeer.ENDED, 3);
		CallPeer.notice("10002", "您的好友取消了视频聊天.");
		// The incoming request is shown as the delegate's dialog, and 10002's cancel must close
		// it.
		ImStandIn.await(() -> !ICUDelegateImpl.getInstance().dialog.isShowing());

		peer.send(CallPeer.REQUEST, 0);
		CallPeer.answer(ICUActivity.class);
		CallPeer other = new CallPeer("10005", "pass5");
		other.send(CallPeer.REQUEST, 0);
		// 10002's call is answered first so that 10001 is in a call when 10005's request arrives.
		assertArrayEquals("in use", new byte[] { 2 }, other.received(CallPeer.ENDED));
	}
}
