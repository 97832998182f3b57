/*
 * On a portrait 600dp screen, accepts 10002's video call through the request dialog and checks
 * that the portrait call screen with its peer view opens and closes when 10002 ends the call. It
 * then refuses a voice call and checks the end body 10002 receives.
 */
package com.tencent.IcuApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.paranoid.DesktopManager;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * These qualifiers give a portrait screen, which is why the call screen expected below is
 * ICUActivityPortrail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp-port-mdpi")
public class IncomingCallTest {

	/**
	 * 10002 calls: the request dialog, 接受, the prepare screen, then the call screen, upright on this 7-inch tablet;
	 * 10002 hangs up. Then 10002's voice call; 拒绝 tells 10002.
	 */
	@Test
	public void acceptAVideoCallAndRefuseAVoiceCall() throws Exception {
		ImStandIn.start();
		ImStandIn.loginFromDesktop(DesktopHost.start(), "10001", "123456");
		CallPeer peer = new CallPeer("10002", "654321");

		peer.send(CallPeer.REQUEST, 0);
		Robolectric.buildActivity(VideoDialogActivity.class, ImStandIn.nextStarted(VideoDialogActivity.class)).setup();
		AlertDialog request = ICUDelegateImpl.getInstance().dialog;
		// The dialog text names the caller from the IM server's buddy data and says the call is a
		// video call.
		assertEquals("小李 向您发送视频通话邀请", ((TextView) request.findViewById(ViewIds.request_video_text)).getText().toString());
		request.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-byte body of 0 is what the accept sends.
		assertArrayEquals(new byte[] { 0 }, peer.received(CallPeer.ACCEPTED));
		ActivityController<IcuPrepareActivity> prepare = Robolectric.buildActivity(IcuPrepareActivity.class,
				ImStandIn.nextStarted(IcuPrepareActivity.class)).setup();
		Intent screen = ImStandIn.nextStarted(ICUActivityPortrail.class);
		prepare.pause();
		ActivityController<ICUActivityPortrail> call = Robolectric.buildActivity(ICUActivityPortrail.class, screen).setup();
		assertNotNull(call.get().glesPeerView);
		// ENDED with body 3 from 10002 must finish the call screen.
		peer.send(CallPeer.ENDED, 3);
		ImStandIn.await(call.get()::isFinishing);
		call.pause().stop().destroy();

		// the chat under it comes back to the front; a voice call comes in and is refused
		DesktopManager.getInstance().setFrontRunning(true);
		// Request body 1 instead of 0 makes this a voice call, as the dialog text checked next
		// shows.
		peer.send(CallPeer.REQUEST, 1);
		Robolectric.buildActivity(VideoDialogActivity.class, ImStandIn.nextStarted(VideoDialogActivity.class)).setup();
		request = ICUDelegateImpl.getInstance().dialog;
		assertEquals("小李 向您发送语音通话邀请", ((TextView) request.findViewById(ViewIds.request_video_text)).getText().toString());
		request.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertArrayEquals("refused by the user", new byte[] { 4 }, peer.received(CallPeer.ENDED));
	}
}
