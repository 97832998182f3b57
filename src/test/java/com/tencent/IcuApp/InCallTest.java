/*
 * Answers a video call from 10002 and then works the call screen's controls. Each change is
 * checked through the state body 10002 receives, the camera Robolectric last opened, the
 * statistics panel and the speakerphone. After the screen is destroyed, the test checks that a
 * ringing phone adds no second end notice to the chat.
 */
package com.tencent.IcuApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.View;

import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.im.utils.MessageSender;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class InCallTest {

	/**
	 * In a video call with 10002 on a tablet with a back and a front camera: the front camera films; the sound button
	 * opens the sound, then closes it, the picture button hides the picture, then shows it (10002 is told each change);
	 * the back camera replaces the front one and its frames reach the statistics panel; the speaker plays unless a
	 * headset is plugged in.
	 */
	@Test
	public void soundPictureCameraSpeakerAndStatistics() throws Exception {
		// Camera ids 0 and 1 get facing 0 and 1, the platform's back and front values, so id 1 is
		// the front camera.
		for (int facing = 0; facing < 2; facing++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			ShadowCamera.addCameraInfo(facing, info);
		}
		ImStandIn.start();
		ImStandIn.loginFromDesktop(DesktopHost.start(), "10001", "123456");
		CallPeer peer = new CallPeer("10002", "654321");
		peer.send(CallPeer.REQUEST, 0);
		ActivityController<ICUActivity> controller = CallPeer.answer(ICUActivity.class);
		ICUActivity call = controller.get();
		assertArrayEquals("the picture is on", new byte[] { 1, 0 }, peer.received(CallPeer.AV_STATE));
		// Robolectric gives the preview a fake surface with no lifecycle, so the test runs its
		// callbacks and a 320x240 change itself before the camera is checked.
		ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(call.localView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : surface.getCallbacks()) {
			cb.surfaceCreated(surface);
		}
		surface.emitSurfaceChanged(PixelFormat.OPAQUE, 320, 240);
		assertEquals("the front camera", 1, ShadowCamera.getLastOpenedCameraId());

		View sound = call.findViewById(ViewIds.icu_close_sound_ib), picture = call.findViewById(ViewIds.icu_close_video_ib);
		sound.performClick();
		// Each click is checked against the exact two-byte body 10002 receives next; the bytes are
		// compared whole, not interpreted.
		assertArrayEquals(new byte[] { 0, 0 }, peer.received(CallPeer.AV_STATE));
		// The second click on a button waits until the button is enabled again.
		ImStandIn.await(sound::isEnabled);
		sound.performClick();
		assertArrayEquals(new byte[] { 0, 1 }, peer.received(CallPeer.AV_STATE));
		picture.performClick();
		assertArrayEquals(new byte[] { 1, 1 }, peer.received(CallPeer.AV_STATE));
		assertEquals(View.VISIBLE, call.findViewById(ViewIds.local_view_close).getVisibility());
		ImStandIn.await(picture::isEnabled);
		picture.performClick();
		assertArrayEquals(new byte[] { 1, 0 }, peer.received(CallPeer.AV_STATE));

		call.findViewById(ViewIds.icu_more).performClick();
		Application app = RuntimeEnvironment.getApplication();
		// The camera switch item sits in the popup that icu_more opens; afterwards id 0, the back
		// camera, is the last one opened.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(ViewIds.switch_chat_item).performClick();
		assertEquals("the back camera", 0, ShadowCamera.getLastOpenedCameraId());
		StatsPanelView stats = new StatsPanelView(call, 10002);
		stats.startStatsTimer();
		// One preview frame of 320*240*3/2 = 115200 bytes, the size of a YUV 4:2:0 frame at 1.5
		// bytes per pixel.
		shadowOf(CameraController.getInstance().getCamera()).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
		// With one frame delivered, the panel's captured rate reads 1 once its timer has run.
		ImStandIn.await(() -> stats.stats != null && stats.stats.mRealCapFps == 1);
		assertEquals("the captured size", 320 * 240, stats.stats.mCapWidth * stats.stats.mCapHeight);
		stats.stopStatsTimer();

		AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
		assertTrue(audio.isSpeakerphoneOn());
		// Headset state 1 plugs it in, after which the speaker must go off; state 0 unplugs it and
		// the speaker must come back on.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		ImStandIn.await(() -> !audio.isSpeakerphoneOn());
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		ImStandIn.await(audio::isSpeakerphoneOn);
		controller.pause().stop().destroy();
		assertFalse("as before the call", audio.isSpeakerphoneOn());

		// a phone call after the call screen is gone tells the chat of no second end
		CallPeer.notice("10002", "您已结束视频聊天");
		shadowOf((TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// The marker text is sent after the ringing state is set. Once it shows as the last
		// message, anything the ringing produced is already in the chat, so the count is final.
		MessageSender.sendTextMessage("-", 2, "10002"); // comes after whatever the phone call sent
		CallPeer.notice("10002", "-");
		long ends = ImManager.getSessionListener().getMessageSession("10002").messages.stream()
				.filter(m -> ((MessageContent.MessageContentText) m.contents[0]).getText().startsWith("您已结束视频聊天")).count();
		// Exactly one end notice is allowed: the one left when the call screen closed.
		assertEquals(1, ends);
	}
}
