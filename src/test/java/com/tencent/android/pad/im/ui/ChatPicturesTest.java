package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.http.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

/** A picture from the gallery, turned, sent in a buddy chat (offline picture). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatPicturesTest {

	@Test
	public void sendsAGalleryPictureToABuddy() throws Exception {
		ImStandIn.start();
		Chats.Peer li = new Chats.Peer("10002", "654321");
		DesktopActivity desktop = Chats.loggedInDesktop();
		ChatFrameActivity chat = Chats.openFromBuddyList(desktop, "小李");
		ImStandIn.await(() -> chat.currentSession);
		File photo = new File(Files.createTempDirectory("gallery").toFile(), "cat.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// a picked file that is no picture closes the camera screen instead of showing nothing
		File notPicture = new File(photo.getParentFile(), "notes.jpg");
		Files.write(notPicture.toPath(), "no picture".getBytes("UTF-8"));
		chat.pickImage();
		CameraActivity camera = Chats.started(CameraActivity.class);
		Intent gallery = shadowOf(camera).getNextStartedActivityForResult().intent;
		shadowOf(camera).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notPicture)));
		assertTrue(camera.isFinishing());

		pick(chat, photo);
		chat.findViewById(ViewIds.btn_send).performClick();
		MessageContent[] got = receive(li).contents;
		assertTrue(got[0].getClass().getName(), got[0] instanceof MessageContent.MessageContentOfflineImg);

		// a picture whose upload fails is shown as not sent
		HttpClient.proxyMap.put("offline.chat.example", "127.0.0.1:1");
		pick(chat, photo);
		chat.findViewById(ViewIds.btn_send).performClick();
		ImStandIn.await(() -> Chats.shown(chat).contains("可能由于网络原因"));
	}

	/** The next message to the second account, the app running meanwhile (the picture's upload ends on its main thread). */
	static ChatMessage receive(Chats.Peer li) throws Exception {
		FutureTask<ChatMessage> next = new FutureTask<>(li::receive);
		new Thread(next).start();
		ImStandIn.await(next::isDone);
		return next.get();
	}

	/** The picture button's camera screen: the gallery (a stand-in answer) gives the photo, turned right once, confirmed. */
	static void pick(ChatFrameActivity chat, File photo) throws Exception {
		chat.pickImage();
		CameraActivity camera = Chats.started(CameraActivity.class);
		Intent gallery = shadowOf(camera).getNextStartedActivityForResult().intent;
		shadowOf(camera).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		camera.findViewById(ViewIds.rotate_right).performClick();
		camera.findViewById(ViewIds.btn_uploadshot).performClick();
		ImStandIn.await(() -> camera.isFinishing());
		shadowOf(chat).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}
}
