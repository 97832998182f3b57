/*
 * Opens the chat with a buddy, has that buddy send a 120x80 blue picture, and taps it open in
 * ImagePreviewActivity. It then shares the picture through Pictures.share to a second peer found
 * by a search term and sends it from the new chat. The peer must receive a picture 120 wide whose
 * centre pixel (60, 40) is blue.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.image.ImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A picture one buddy sent, shared from its preview to another buddy found in the share panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePictureTest {

	@Test
	public void sharesAReceivedPictureToAnotherBuddy() throws Exception {
		ImStandIn.start();
		Chats.Peer li = new Chats.Peer("10002", "654321");
		Chats.Peer sun = new Chats.Peer("10005", "pass5");
		ChatFrameActivity chat = Chats.openFromBuddyList(Chats.loggedInDesktop(), "小李");
		// Waits only for a non-null session before the buddy sends anything.
		ImStandIn.await(() -> chat.currentSession);
		// Pictures.of(120, 80, BLUE) fixes the size and colour that the checks at the end compare
		// against.
		Pictures.send(li, "10001", Pictures.of(120, 80, Color.BLUE));
		Pictures.tapLast(chat);
		ImagePreviewActivity preview = Chats.started(ImagePreviewActivity.class);
		Pictures.shown(preview, R.id.image, null);

		ChatFrameActivity shared = Pictures.share(preview, "孙", "孙七");
		ImStandIn.await(() -> "10005".equals(shared.currentSession.uin)); // its tab opens once the service has the session
		// Send is clicked on the chat the share opened, not on the first one.
		shared.findViewById(R.id.btn_send).performClick();
		Bitmap got = Pictures.received(sun);
		assertEquals(120, got.getWidth());
		assertEquals(Color.BLUE, got.getPixel(60, 40));
	}
}
