/*
 * A Robolectric test in which a 60×40 PNG is put straight into the favourite faces store, picked
 * from the face panel's second tab and sent to the second account, which must get it as an offline
 * picture. The manager is then opened from the same panel and deletes the face. Afterwards the
 * file must be gone and the panel empty.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.face.Face;
import com.tencent.android.pad.im.face.FaceManager;
import com.tencent.android.pad.im.face.FacesPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** A picture kept as a favourite face, sent from the face panel, deleted in the favourites manager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavFacesTest {

	@Test
	public void sendsAFavouriteFaceAndDeletesItInTheManager() throws Exception {
		ImStandIn.start();
		Chats.Peer li = new Chats.Peer("10002", "654321");
		ChatFrameActivity chat = Chats.openFromBuddyList(Chats.loggedInDesktop(), "小李");
		ImStandIn.await(() -> chat.currentSession);
		File picture = new File(Files.createTempDirectory("pictures").toFile(), "cat.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// the store that a chat picture's preview keeps a face in ("add to faces", the only way in)
		assertEquals(0, new FaceManager.FaceManagerProvider().getStore().addCustomFace(picture.getPath(), null));

		chat.findViewById(ViewIds.btn_open_face_selector).performClick();
		chat.findViewById(ViewIds.face_tab_layout).findViewWithTag(FacesPagerAdapter.TAB_GROUP_2).performClick();
		// The pager's first page is the grid of that tab.
		GridView faces = (GridView) ((ViewPager) chat.findViewById(ViewIds.viewpager)).getChildAt(0);
		assertEquals("the face and the manager's icon", 2, faces.getAdapter().getCount());
		// The face's file path is kept now so its deletion can be checked later.
		File kept = new File(((Face) faces.getAdapter().getItem(0)).path);
		// Picks the face through the grid as a tap would; the send button then sends it.
		faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
		chat.findViewById(ViewIds.btn_send).performClick();
		// ChatPicturesTest.receive reads the second account's next message.
		MessageContent[] got = ChatPicturesTest.receive(li).contents;
		assertTrue(got[0].getClass().getName(), got[0] instanceof MessageContent.MessageContentOfflineImg);

		// Position 1 is the manager's icon, which comes after the one face.
		faces.performItemClick(faces.getAdapter().getView(1, null, faces), 1, 1);
		FavManagerActivity manager = Chats.started(FavManagerActivity.class);
		GridView grid = manager.findViewById(ViewIds.fav_grid);
		grid.getAdapter().getView(0, null, grid).performClick();
		manager.findViewById(ViewIds.del_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ImStandIn.await(manager::isFinishing); // the last face gone, the manager closes
		assertFalse(kept.exists());
		chat.findViewById(ViewIds.btn_open_face_selector).performClick(); // closed and opened again
		chat.findViewById(ViewIds.btn_open_face_selector).performClick();
		// The grid taken earlier is read again and now holds neither the face nor the manager
		// icon.
		assertEquals(0, faces.getAdapter().getCount());
	}
}
