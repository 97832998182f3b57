/*
 * Takes a photo through the chat's more-actions panel and sends it. The camera screen's capture
 * intent is answered by writing a 60×40 JPEG to the file the intent named. The photo is then
 * turned left and confirmed, and the camera screen's result is handed back to the chat by hand.
 * The sent message is read from the receiving account. Media is registered under the media store
 * authority so the platform's scan call after the capture gets a reply. The last check downloads
 * the uploaded image and expects a width of 40, so the 60 by 40 photo must have come back 40 by
 * 60.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;

import com.tencent.android.pad.ResourceIds.DrawableIds;
import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/** A photo taken with the device's camera from the chat's more-actions panel, turned, sent to a buddy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatCameraTest {

	@Test
	public void sendsAPhotoTakenWithTheCamera() throws Exception {
		ImStandIn.start();
		Chats.Peer li = new Chats.Peer("10002", "654321");
		DesktopActivity desktop = Chats.loggedInDesktop();
		ChatFrameActivity chat = Chats.openFromBuddyList(desktop, "小李");
		// Returns once the chat's current session is set, so nothing below runs before the chat
		// has a session.
		ImStandIn.await(() -> chat.currentSession);

		// This must be registered before the capture result is delivered, because the camera
		// screen's handling of the file goes through this authority.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		chat.findViewById(ViewIds.btn_more_action).performClick();
		GridView actions = chat.findViewById(ViewIds.more_action_layout);
		// Position 1 of the panel, with the camera drawable id passed as the item id.
		actions.performItemClick(null, 1, DrawableIds.s0_chatwin_camera);
		CameraActivity camera = Chats.started(CameraActivity.class);
		// the device's camera (a stand-in): writes its photo to the file the screen asked for
		Intent shot = shadowOf(camera).getNextStartedActivityForResult().intent;
		// The screen asks for ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT file Uri, and the test
		// plays the camera app by writing the photo to that Uri's path.
		assertTrue(MediaStore.ACTION_IMAGE_CAPTURE.equals(shot.getAction()));
		try (FileOutputStream out = new FileOutputStream(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK is delivered only after the file is closed, so the screen finds a complete
		// JPEG when it reads the path.
		shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, new Intent());
		camera.findViewById(ViewIds.rotate_left).performClick();
		camera.findViewById(ViewIds.btn_uploadshot).performClick();
		ImStandIn.await(() -> camera.isFinishing());
		// Robolectric does not pass one activity's result back to another, so the camera screen's
		// result code and data are fed to the chat here.
		shadowOf(chat).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

		chat.findViewById(ViewIds.btn_send).performClick();
		// The ChatPicturesTest helper reads on another thread while the main looper keeps running,
		// which the upload needs in order to finish.
		MessageContent[] got = ChatPicturesTest.receive(li).contents;
		assertTrue(got[0].getClass().getName(), got[0] instanceof MessageContent.MessageContentOfflineImg);
		// Braces in the returned path are percent-encoded before it becomes part of the request
		// URL to the local server.
		String path = ((MessageContent.MessageContentOfflineImg) got[0]).path.replace("{", "%7B").replace("}", "%7D");
		// The photo was 60 wide and 40 high, so a width of 40 means one quarter turn was applied
		// before upload.
		assertEquals(40, BitmapFactory.decodeStream(new URL("http://127.0.0.1:18080" + path).openStream()).getWidth()); // turned
	}

	/** The device's media store (a stand-in): the platform has it scan the camera's output file; the file keeps its address. */
	public static class Media extends ContentProvider {
		/**
		 * Wraps the path in arg as a file Uri under EXTRA_STREAM, so the scanned photo keeps its
		 * own file address and no new media entry is created.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded. The other methods store nothing and
			// report no rows.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
