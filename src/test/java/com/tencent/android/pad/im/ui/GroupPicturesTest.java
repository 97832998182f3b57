/*
 * A Robolectric test with native graphics in which 10001 opens the group tab's first group, picks
 * a 60×40 PNG from a temporary folder through ChatPicturesTest.pick and sends it. The second
 * account then fetches the picture, and its size is checked.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.qplus.data.GroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** A gallery picture sent in a group chat (a custom face, uploaded to the group file server). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupPicturesTest {

	@Test
	public void sendsAGalleryPictureToAGroup() throws Exception {
		ImStandIn.start();
		Chats.Peer li = new Chats.Peer("10002", "654321");
		DesktopActivity desktop = Chats.loggedInDesktop();
		ChatFrameActivity chat = Chats.openFromTab(desktop, ViewIds.bottom_btn_group_list, ViewIds.grouplist_popupwin);
		// Waits for a group session before picking, so the picture goes to the group.
		ImStandIn.await(() -> chat.currentSession != null && chat.currentSession.target instanceof GroupInfo);
		File photo = new File(Files.createTempDirectory("gallery").toFile(), "cat.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// PNG is lossless, so the quality argument has no effect.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		ChatPicturesTest.pick(chat, photo);
		chat.findViewById(ViewIds.btn_send).performClick();
		Bitmap got = Pictures.received(li); // fetched by the name in the message, which the stand-in's group file key leaves whole
		assertEquals(40, got.getWidth()); // the photo, turned right
		assertEquals(60, got.getHeight());
	}
}
